package com.dalladex.gardenphotoeditor.ImageProper;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports how the line between the first two fingers turns. The delta is previous angle minus
 * current angle in degrees (y down), in (-180, 180], so fingers turning clockwise on screen give a
 * negative delta; callers subtract it and pass the total to Matrix.postRotate.
 */
public class RotateGestureDetector extends BaseGestureDetector {
    private final OnRotateGestureListener mListener;
    private float mDelta;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        mListener = listener;
    }

    /** Turn in degrees since the last accepted onRotate (prevAngle - currAngle). */
    public float getRotationDegreesDelta() {
        return mDelta;
    }

    @Override
    boolean qualifies(MotionEvent event, int count) {
        return count >= 2;
    }

    @Override
    void updateDelta(boolean pointersChanged) {
        float d = pointersChanged ? 0 : (angle(mPrevEvent) - angle(mCurrEvent)) % 360f;
        if (d > 180f) {
            d -= 360f;
        } else if (d <= -180f) {
            d += 360f;
        }
        mDelta = d;
    }

    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }

    @Override
    boolean onReport() {
        return mListener.onRotate(this);
    }

    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }
}
