package com.dalladex.gardenphotoeditor.ImageProper;

import android.view.MotionEvent;

/**
 * Event bookkeeping shared by the gesture detectors in this package. It keeps a copy of the event
 * of the last callback the listener accepted (the reference) and a copy of the event being
 * reported, so a subclass computes its delta between the two. On an event where a finger is added
 * or lifted the delta is zero and that event becomes the reference, so the picture does not jump.
 * The caller's events are only copied, never changed or recycled.
 */
abstract class BaseGestureDetector {
    MotionEvent mPrevEvent;
    MotionEvent mCurrEvent;

    /** Whether a gesture can run on this event; count leaves out a pointer that is going up. */
    abstract boolean qualifies(MotionEvent event, int count);

    /** Sets the delta from mPrevEvent to mCurrEvent, or zero when the pointers changed. */
    abstract void updateDelta(boolean pointersChanged);

    /** Calls the listener; true means the current event becomes the reference. */
    abstract boolean onReport();

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            finish();
        }
        int count = event.getPointerCount() - (action == MotionEvent.ACTION_POINTER_UP ? 1 : 0);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || !qualifies(event, count)) {
            finish();
        } else if (mPrevEvent == null) {
            mPrevEvent = MotionEvent.obtain(event);
        } else {
            mCurrEvent = MotionEvent.obtain(event);
            boolean changed = action == MotionEvent.ACTION_POINTER_DOWN
                    || action == MotionEvent.ACTION_POINTER_UP
                    || event.getPointerCount() != mPrevEvent.getPointerCount();
            updateDelta(changed);
            if (onReport() || changed) {
                mPrevEvent.recycle();
                mPrevEvent = mCurrEvent;
            } else {
                mCurrEvent.recycle();
            }
            mCurrEvent = null;
        }
        return true;
    }

    /** Ends a running gesture: drops the reference copy. */
    private void finish() {
        if (mPrevEvent != null) {
            mPrevEvent.recycle();
            mPrevEvent = null;
        }
    }
}
