/*
 * Builds a draggable, resizable sticker inside a FrameLayout. The constructor stacks the content,
 * a white border and two round controls, and insets the content and border by half a control so
 * that each control's centre sits on a border corner. Body touches go to bodyTouch, which feeds
 * the double-tap detector and moves the view by translation. Touches on the blue control go to
 * resizeTouch, which changes the layout size and the rotation. Both listeners record their
 * starting state on ACTION_DOWN and measure each ACTION_MOVE against it, so a move only has
 * meaning after a down on the same control.
 */
package com.dalladex.gardenphotoeditor.Stickercat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Base of the framed stickers: a FrameLayout holding the sticker's content inside a border, with a
 * red delete control at the top-left and a blue resize/rotate control at the bottom-right. One
 * finger on the body drags it, and a double tap reports onClick. The border and controls can be
 * hidden so that they stay out of a screenshot.
 */
public abstract class StickerView extends FrameLayout {

    /** Reports what the user does to the sticker; the touch listener passed is the body's. */
    public interface OperationListener {
        /**
         * Called from the double-tap detector's onDoubleTap, with the event that detector hands
         * over.
         */
        void onClick(MotionEvent event);

        /**
         * Called on touch-down of the red control; the sticker itself does nothing more, so
         * removing it is left to the listener.
         */
        void onDelete();

        /**
         * The argument is bodyTouch, because inside that anonymous listener "this" is the
         * listener, not the sticker.
         */
        void onEdit(View.OnTouchListener touchListener);

        void onTop(View.OnTouchListener touchListener);
    }

    /** The view the sticker shows, inside the border. */
    protected final View content;
    private final View border, deleteControl, resizeControl;
    /**
     * 24 dp in pixels, for example 48 px at density 2. It sets the control diameter, the
     * half-control margin, the border stroke (controlSize / 12, at least 1) and the smallest box
     * side (3 * controlSize).
     */
    private final int controlSize;
    private OperationListener listener;
    /**
     * Raw screen coordinates are used because event.getX is relative to this view, which moves
     * with the drag and would skew the finger delta.
     */
    private float downRawX, downRawY, downTranslationX, downTranslationY;
    /**
     * The centre is in screen coordinates, so it can be compared with getRawX and getRawY; the
     * other values are the finger's distance and angle from it at touch-down, and the rotation
     * then.
     */
    private float centreX, centreY, downDist, downAngle, downRotation;
    private int downWidth, downHeight;

    private final GestureDetector doubleTap;

    /** Drags the sticker; touch-down reports onEdit and onTop. */
    private final View.OnTouchListener bodyTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every event is fed to the detector, including the downs and ups it needs to
            // recognise a double tap.
            doubleTap.onTouchEvent(event);
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downTranslationX = getTranslationX();
                downTranslationY = getTranslationY();
                // The sticker is raised above its siblings in the parent, so it draws on top and
                // gets touches first.
                bringToFront();
                if (listener != null) {
                    listener.onEdit(this);
                    listener.onTop(this);
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // Example: down at raw (100, 200) with translation (10, 0), then a move to (130,
                // 190), gives translation (40, -10).
                setTranslationX(downTranslationX + event.getRawX() - downRawX);
                setTranslationY(downTranslationY + event.getRawY() - downRawY);
            }
            // Consuming the down as well keeps this gesture's move events coming to this listener.
            return true;
        }
    };

    /** Scales the box about its centre by the finger's distance, and turns it by its angle. */
    private final View.OnTouchListener resizeTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                int[] parent = new int[2];
                ((View) getParent()).getLocationOnScreen(parent);
                // Rotation turns the view about its pivot, which defaults to the view's centre, so
                // this centre holds whatever the rotation is.
                centreX = parent[0] + getLeft() + getTranslationX() + getWidth() / 2f;
                centreY = parent[1] + getTop() + getTranslationY() + getHeight() / 2f;
                downDist = (float) Math.hypot(event.getRawX() - centreX, event.getRawY() - centreY);
                downAngle = angle(event);
                downRotation = getRotation();
                downWidth = getWidth();
                downHeight = getHeight();
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && downDist > 0) {
                // Example: the finger was 100 px from the centre and is now 150 px away, so the
                // factor is 1.5 and a 200 x 120 box becomes 300 x 180.
                float factor = (float) Math.hypot(event.getRawX() - centreX, event.getRawY() - centreY) / downDist;
                ViewGroup.LayoutParams params = getLayoutParams();
                // Each side is clamped on its own, so clamping can change the aspect ratio. With
                // the half-control margins, the content keeps at least 2 * controlSize.
                params.width = Math.max(3 * controlSize, Math.round(downWidth * factor));
                params.height = Math.max(3 * controlSize, Math.round(downHeight * factor));
                setLayoutParams(params);
                // The angle grows clockwise, as View rotation does. Crossing ±180° changes the
                // rotation by about 360°, which draws the same.
                setRotation(downRotation + angle(event) - downAngle);
            }
            return true;
        }
    };

    protected StickerView(Context context, View content) {
        super(context);
        this.content = content;
        controlSize = Math.round(24 * getResources().getDisplayMetrics().density);
        int half = controlSize / 2;

        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The same params object is passed to the border below, so the border outlines exactly the
        // content's area.
        contentParams.setMargins(half, half, half, half);
        addView(content, contentParams);

        border = new View(context);
        GradientDrawable frame = new GradientDrawable();
        // Example: controlSize 48 gives a 4 px white stroke.
        frame.setStroke(Math.max(1, controlSize / 12), Color.WHITE);
        border.setBackground(frame);
        addView(border, contentParams);

        // The controls are added after the content and border, so they draw above them and get
        // touches first.
        deleteControl = control(Color.RED, Gravity.TOP | Gravity.LEFT);
        deleteControl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This acts on the down itself, not on the release.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
                    listener.onDelete();
                }
                return true;
            }
        });
        resizeControl = control(Color.BLUE, Gravity.BOTTOM | Gravity.RIGHT);
        resizeControl.setOnTouchListener(resizeTouch);

        doubleTap = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                if (listener != null) listener.onClick(event);
                return true;
            }
        });
        // The body listener is set on the frame itself; a touch on a control is consumed by that
        // control's own listener and does not reach it.
        setOnTouchListener(bodyTouch);
    }

    /**
     * Builds a filled oval of controlSize pinned by gravity to a corner of the box, with no
     * margin.
     */
    private View control(int color, int gravity) {
        View control = new View(getContext());
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        control.setBackground(shape);
        addView(control, new LayoutParams(controlSize, controlSize, gravity));
        return control;
    }

    /**
     * Degrees in (-180, 180], measured from the centre recorded at the last resize down.
     */
    private float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getRawY() - centreY, event.getRawX() - centreX));
    }

    /**
     * May be null; every callback is checked before use.
     */
    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    /** Hides or shows the border and controls; hidden ones neither draw nor take touches. */
    public void setControlItemsHidden(boolean hidden) {
        // INVISIBLE keeps the space in layout, so hiding the controls does not move or resize the
        // content.
        int visibility = hidden ? View.INVISIBLE : View.VISIBLE;
        border.setVisibility(visibility);
        deleteControl.setVisibility(visibility);
        resizeControl.setVisibility(visibility);
    }
}
