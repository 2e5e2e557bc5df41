package com.dalladex.gardenphotoeditor.ImageProper;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports how far the mean point of all fingers moves, from the first finger down: a one-finger
 * drag or a multi-finger pan. The delta is zero on an event where a finger is added or lifted.
 */
public class MoveGestureDetector extends BaseGestureDetector {
    private final OnMoveGestureListener mListener;
    private final PointF mFocusDelta = new PointF();

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        mListener = listener;
    }

    /** Movement in px of the fingers' mean point since the last accepted onMove. */
    public PointF getFocusDelta() {
        return mFocusDelta;
    }

    @Override
    boolean qualifies(MotionEvent event, int count) {
        return count >= 1;
    }

    @Override
    void updateDelta(boolean pointersChanged) {
        if (pointersChanged) {
            mFocusDelta.set(0, 0);
        } else {
            mFocusDelta.set(meanX(mCurrEvent) - meanX(mPrevEvent),
                    meanY(mCurrEvent) - meanY(mPrevEvent));
        }
    }

    private static float meanX(MotionEvent e) {
        float sum = 0;
        for (int i = 0; i < e.getPointerCount(); i++) {
            sum += e.getX(i);
        }
        return sum / e.getPointerCount();
    }

    private static float meanY(MotionEvent e) {
        float sum = 0;
        for (int i = 0; i < e.getPointerCount(); i++) {
            sum += e.getY(i);
        }
        return sum / e.getPointerCount();
    }

    @Override
    boolean onReport() {
        return mListener.onMove(this);
    }

    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);
    }

    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }
}
