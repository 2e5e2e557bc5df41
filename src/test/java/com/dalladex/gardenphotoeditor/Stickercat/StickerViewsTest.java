/*
 * Robolectric tests that drive the two sticker views through dispatched touch events and software
 * draws, checking which touches are consumed, which listener callbacks fire and in what order,
 * what pixels end up drawn, and which bitmap getBitmap returns. The listeners append names to the
 * shared calls list, which each test compares with an expected sequence. imageSticker builds the
 * laid-out view that most tests start from; touch, draw and hasNonGreen turn events and renders
 * into values the assertions can compare.
 */
package com.dalladex.gardenphotoeditor.Stickercat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rules the editors rest on: what the stickers consume, report, draw and keep. */
@RunWith(RobolectricTestRunner.class)
public class StickerViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Callback names in arrival order; JUnit 4 makes a new instance for each test method, so every
     * test starts with this list empty.
     */
    private final List<String> calls = new ArrayList<>();

    /** A 200x200 sticker view whose 20x20 green bitmap is fitted to (50,50)-(150,150). */
    private StickerView1 imageSticker() {
        StickerView1 sticker = new StickerView1(context);
        sticker.setBitmap(solid(Color.GREEN));
        sticker.setOperationListener(new StickerView1.OperationListener() {
            public void onDeleteClick() { calls.add("delete"); }
            public void onEdit(StickerView1 v) { calls.add("edit"); }
            public void onTop(StickerView1 v) { calls.add("top"); }
            public void onNext(StickerView1 v) { }
            public void onRotate(StickerView1 v) { }
        });
        // Layout gives the view its 200x200 size; without it getWidth and getHeight are 0 and draw
        // could not create its bitmap.
        sticker.layout(0, 0, 200, 200);
        return sticker;
    }

    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static boolean touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; recycle after dispatch returns the event
        // to MotionEvent's pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        boolean consumed = view.dispatchTouchEvent(event);
        event.recycle();
        return consumed;
    }

    private static Bitmap draw(View view) {
        // The bitmap matches the laid-out view, so pixel coordinates here are view coordinates.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** True when some drawn pixel has red or blue in it (frame or controls; the sticker is green). */
    private static boolean hasNonGreen(Bitmap bitmap) {
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int p = bitmap.getPixel(x, y);
                // Transparent pixels are skipped, so only drawn pixels with any red or blue count.
                if (Color.alpha(p) > 0 && (Color.red(p) > 0 || Color.blue(p) > 0)) return true;
            }
        return false;
    }

    @Test
    public void imageStickerTakesOnlyTouchesOnItsBitmapOrControls() {
        StickerView1 sticker = imageSticker();
        // (20,180) lies outside the fitted bitmap, so the touch is not consumed and no callback
        // fires.
        assertFalse(touch(sticker, MotionEvent.ACTION_DOWN, 20, 180));
        assertTrue(calls.isEmpty());

        assertTrue(touch(sticker, MotionEvent.ACTION_DOWN, 100, 100));
        touch(sticker, MotionEvent.ACTION_UP, 100, 100);
        // A down and up on the bitmap reports edit before top.
        assertEquals(Arrays.asList("edit", "top"), calls);

        calls.clear();
        sticker.setInEdit(true);
        // (50,50) is the top-left corner of the fitted bitmap, where the delete control sits once
        // editing is on.
        assertTrue(touch(sticker, MotionEvent.ACTION_DOWN, 50, 50)); // delete control, top-left
        assertEquals(Arrays.asList("delete"), calls);
    }

    @Test
    public void dragMovesDrawnBitmapAndFrameIsGoneAtNextDraw() {
        StickerView1 sticker = imageSticker();
        sticker.setInEdit(true);
        touch(sticker, MotionEvent.ACTION_DOWN, 100, 100);
        // A 30 px drag to the right moves the bitmap from 50..150 to 80..180 in x.
        touch(sticker, MotionEvent.ACTION_MOVE, 130, 100);
        touch(sticker, MotionEvent.ACTION_UP, 130, 100);
        assertTrue(hasNonGreen(draw(sticker)));

        sticker.setInEdit(false);
        Bitmap drawn = draw(sticker);
        assertFalse(hasNonGreen(drawn));
        // 170 falls inside the moved bitmap (80..180) and 65 falls in the area it left, so the
        // first pixel is green and the second transparent.
        assertEquals(Color.GREEN, drawn.getPixel(170, 100));
        assertEquals(0, Color.alpha(drawn.getPixel(65, 100)));
    }

    @Test
    public void filterChangesOnlyWhatIsShownAndEraseChangesTheBase() {
        StickerView1 sticker = imageSticker();
        Bitmap base = sticker.getBitmap();
        // The filter bitmap is only shown, so getBitmap must still return the base.
        sticker.setStickerFilterBitmap(solid(Color.BLUE));
        assertSame(base, sticker.getBitmap());
        assertEquals(Color.BLUE, draw(sticker).getPixel(100, 100));

        Bitmap erased = solid(Color.YELLOW);
        // The erase bitmap replaces the base itself, so both getBitmap and the drawn pixel change.
        sticker.setEraseImageBitmap(erased);
        assertSame(erased, sticker.getBitmap());
        assertEquals(Color.YELLOW, draw(sticker).getPixel(100, 100));
    }

    @Test
    public void textStickerDeleteControlReportsOnDelete() {
        StickerTextView text = new StickerTextView(context);
        text.setOperationListener(new StickerView.OperationListener() {
            public void onClick(MotionEvent event) { calls.add("click"); }
            public void onDelete() { calls.add("delete"); }
            public void onEdit(View.OnTouchListener l) { calls.add("edit"); }
            public void onTop(View.OnTouchListener l) { calls.add("top"); }
        });
        // An EXACTLY spec makes the measured size 300x300 before layout.
        int exactly300 = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        text.measure(exactly300, exactly300);
        text.layout(0, 0, 300, 300);

        // (5,5) is near the top-left corner, where the delete control is expected.
        assertTrue(touch(text, MotionEvent.ACTION_DOWN, 5, 5));
        assertEquals(Arrays.asList("delete"), calls);
    }

    @Test
    public void textStickerUnderlineFlagIsZeroOnlyWhileUnderlined() {
        StickerTextView text = new StickerTextView(context);
        // The flag is nonzero by default, becomes 0 after setUnderline and is nonzero again after
        // removeUnderline.
        assertNotEquals(0, text.getUnderlineFind());
        text.setUnderline(null);
        assertEquals(0, text.getUnderlineFind());
        text.removeUnderline();
        assertNotEquals(0, text.getUnderlineFind());
    }
}
