/*
 * Builds the three gesture detectors with listeners that record what each callback reports, and
 * feeds them touch events made by TestPictures.fingers. The move detector and its moves list are
 * fields shared by the first two tests. JUnit creates a new test instance for each test, so every
 * test starts with an empty list. Rotation is summed the way the callers do it, by subtracting
 * each delta, and shoves are collected in a list.
 */
package com.dalladex.gardenphotoeditor.ImageProper;

import static com.dalladex.gardenphotoeditor.TestPictures.fingers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Checks the deltas the three detectors report, the way the activities accumulate them. */
@RunWith(RobolectricTestRunner.class)
public class GestureDetectorsTest {
    private static final int DOWN = MotionEvent.ACTION_DOWN;
    private static final int MOVE = MotionEvent.ACTION_MOVE;
    /**
     * ACTION_POINTER_DOWN with pointer index 1 packed into the index bits, meaning a second finger
     * touches down.
     */
    private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN
            | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    private final Context context = RuntimeEnvironment.getApplication();

    private final List<PointF> moves = new ArrayList<>();
    private final MoveGestureDetector move = new MoveGestureDetector(context,
            new MoveGestureDetector.SimpleOnMoveGestureListener() {
                @Override
                public boolean onMove(MoveGestureDetector d) {
                    // Each callback stores the x and y of the focus delta as a new point.
                    moves.add(new PointF(d.getFocusDelta().x, d.getFocusDelta().y));
                    return true;
                }
            });

    @Test
    public void oneFingerDragReportsItsMovement() {
        // Worked numbers: 40 - 10 = 30 and 50 - 10 = 40, delivered in one callback.
        move.onTouchEvent(fingers(0, DOWN, 10, 10));
        move.onTouchEvent(fingers(0, MOVE, 40, 50));
        assertEquals(1, moves.size());
        assertEquals(30f, moves.get(0).x, 1e-3);
        assertEquals(40f, moves.get(0).y, 1e-3);
    }

    @Test
    public void addingASecondFingerReportsNoJumpThenTheMeanMovement() {
        move.onTouchEvent(fingers(0, DOWN, 10, 10));
        // The second finger moves the focus from (10,10) to the mean (60,10), yet the callback
        // reports 0,0.
        move.onTouchEvent(fingers(0, SECOND_DOWN, 10, 10, 110, 10));
        // The focus then moves from (60,10) to (65,20), the mean of both fingers, so the delta is
        // (5,10).
        move.onTouchEvent(fingers(0, MOVE, 15, 20, 115, 20));
        assertEquals(2, moves.size());
        assertEquals(0f, moves.get(0).x, 1e-3);
        assertEquals(0f, moves.get(0).y, 1e-3);
        assertEquals(5f, moves.get(1).x, 1e-3);
        assertEquals(10f, moves.get(1).y, 1e-3);
    }

    private float rotation;

    @Test
    public void clockwiseTurnGivesNegativeDeltaSoCallersTotalIsClockwise() {
        RotateGestureDetector rotate = new RotateGestureDetector(context,
                new RotateGestureDetector.SimpleOnRotateGestureListener() {
                    @Override
                    public boolean onRotate(RotateGestureDetector d) {
                        // Subtracting the reported delta turns the detector's negative value for a
                        // clockwise turn into a positive total.
                        rotation -= d.getRotationDegreesDelta();
                        return true;
                    }
                });
        // One finger alone does not rotate.
        rotate.onTouchEvent(fingers(0, DOWN, 100, 100));
        // One finger dragging 100 px down leaves the total at zero.
        rotate.onTouchEvent(fingers(0, MOVE, 100, 200));
        assertEquals(0f, rotation, 1e-3);
        // Second finger to the right; it turns 30 degrees clockwise on screen (y down).
        rotate.onTouchEvent(fingers(0, SECOND_DOWN, 100, 100, 200, 100));
        double a = Math.toRadians(30);
        // With y pointing down, a second finger 30 degrees below the x axis is a clockwise turn on
        // screen.
        rotate.onTouchEvent(fingers(0, MOVE, 100, 100,
                (float) (100 + 100 * Math.cos(a)), (float) (100 + 100 * Math.sin(a))));
        assertEquals(30f, rotation, 1e-2);
        // Across the atan2 seam: the line from 170 to 190 (= -170) degrees is +20 clockwise,
        // not a 340 degree jump.
        rotation = 0;
        double b = Math.toRadians(170);
        double c = Math.toRadians(190);
        // A new second-finger down starts the line again, at 170 degrees.
        rotate.onTouchEvent(fingers(0, SECOND_DOWN, 100, 100,
                (float) (100 + 100 * Math.cos(b)), (float) (100 + 100 * Math.sin(b))));
        rotate.onTouchEvent(fingers(0, MOVE, 100, 100,
                (float) (100 + 100 * Math.cos(c)), (float) (100 + 100 * Math.sin(c))));
        // Raw atan2 angles give -170 - 170 = -340; the detector must wrap that to 20.
        assertEquals(20f, rotation, 1e-2);
    }

    private final List<Float> shoves = new ArrayList<>();

    @Test
    public void levelFingersMovingDownReportTheShove() {
        ShoveGestureDetector shove = new ShoveGestureDetector(context,
                new ShoveGestureDetector.SimpleOnShoveGestureListener() {
                    @Override
                    public boolean onShove(ShoveGestureDetector d) {
                        shoves.add(d.getShovePixelsDelta());
                        return true;
                    }
                });
        // Fingers one above the other are not a shove.
        shove.onTouchEvent(fingers(0, DOWN, 100, 100));
        // The second finger is straight below the first, so their line is vertical, and moving
        // both down 30 px reports nothing.
        shove.onTouchEvent(fingers(0, SECOND_DOWN, 100, 100, 100, 300));
        shove.onTouchEvent(fingers(0, MOVE, 100, 130, 100, 330));
        assertTrue(shoves.isEmpty());
        // Level fingers moving down 30 px.
        shove.onTouchEvent(fingers(0, DOWN, 100, 100));
        // Fingers 200 px apart with a 10 px height difference count as level.
        shove.onTouchEvent(fingers(0, SECOND_DOWN, 100, 100, 300, 110));
        shove.onTouchEvent(fingers(0, MOVE, 100, 130, 300, 140));
        assertEquals(1, shoves.size());
        // Both fingers move down 30 px, which is reported as one shove of 30.
        assertEquals(30f, shoves.get(0), 1e-3);
    }
}
