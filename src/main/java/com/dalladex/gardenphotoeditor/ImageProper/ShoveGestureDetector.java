package com.dalladex.gardenphotoeditor.ImageProper;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports the vertical movement of two roughly level fingers (the line between the first two
 * within about 20 degrees of horizontal): the change of their mean Y in px, positive downward.
 * The gesture ends when the fingers are no longer level or fewer than two are down.
 */
public class ShoveGestureDetector extends BaseGestureDetector {
    private static final double MAX_SLOPE = Math.tan(Math.toRadians(20));
    private final OnShoveGestureListener mListener;
    private float mDelta;

    public ShoveGestureDetector(Context context, OnShoveGestureListener listener) {
        mListener = listener;
    }

    /** Vertical movement in px of the two fingers' mean Y since the last accepted onShove. */
    public float getShovePixelsDelta() {
        return mDelta;
    }

    @Override
    boolean qualifies(MotionEvent e, int count) {
        return count >= 2
                && Math.abs(e.getY(1) - e.getY(0)) <= MAX_SLOPE * Math.abs(e.getX(1) - e.getX(0));
    }

    @Override
    void updateDelta(boolean pointersChanged) {
        mDelta = pointersChanged ? 0 : (mCurrEvent.getY(0) + mCurrEvent.getY(1)
                - mPrevEvent.getY(0) - mPrevEvent.getY(1)) / 2f;
    }

    @Override
    boolean onReport() {
        return mListener.onShove(this);
    }

    public interface OnShoveGestureListener {
        boolean onShove(ShoveGestureDetector detector);
    }

    public static class SimpleOnShoveGestureListener implements OnShoveGestureListener {
        public boolean onShove(ShoveGestureDetector detector) {
            return false;
        }
    }
}
