package com.dalladex.gardenphotoeditor.Stickercat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * An image sticker: a full-size overlay that draws one bitmap through its own matrix, with the
 * paint alpha set to the opacity. One finger on the bitmap drags it. Two fingers on it, or the
 * blue corner control, scale and rotate it. The red corner control deletes it. The frame and
 * controls show only in edit mode. Touches that miss the bitmap and its controls are not
 * consumed, so the views beneath still get them.
 *
 * getBitmap is the unfiltered base; setStickerFilterBitmap changes only the shown bitmap.
 * Bitmaps passed in are never recycled or changed.
 */
public class StickerView1 extends View {

    /** Reports what the user does to this sticker. */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView1 stickerView);

        void onTop(StickerView1 stickerView);

        void onNext(StickerView1 stickerView);

        void onRotate(StickerView1 stickerView);
    }

    private static final int NONE = 0, DRAG = 1, PINCH = 2, HANDLE = 3;

    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint controlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private Bitmap base, shown;
    private boolean placed, inEdit;
    private int opacity = 255, val = 1;
    private OperationListener listener;
    private int mode = NONE;
    private float lastX, lastY, lastDist, lastAngle;

    public StickerView1(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        radius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    /** Sets base and shown bitmap; it is centred and fitted once the view has a size. */
    public void setBitmap(Bitmap bitmap) {
        base = shown = bitmap;
        placed = false;
        place();
        invalidate();
    }

    public Bitmap getBitmap() {
        return base;
    }

    /** Shows a filtered version; the base (getBitmap) stays as it is. */
    public void setStickerFilterBitmap(Bitmap bitmap) {
        show(bitmap);
    }

    /** The erased bitmap becomes the new base and is shown. */
    public void setEraseImageBitmap(Bitmap bitmap) {
        base = bitmap;
        show(bitmap);
    }

    /** Mirrors base and shown bitmap left to right, as new bitmaps. */
    public void fliped() {
        Bitmap mirroredBase = mirror(base);
        shown = shown == base ? mirroredBase : mirror(shown);
        base = mirroredBase;
        invalidate();
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
        invalidate();
    }

    public int getOpacity() {
        return opacity;
    }

    /** The filter number, stored for the activity (1 = no filter). */
    public void setVal(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }

    /** Shows or hides the frame and controls from the next draw on. */
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    private static Bitmap mirror(Bitmap bitmap) {
        Matrix m = new Matrix();
        m.setScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /** Replaces the shown bitmap, keeping its centre where it was. */
    private void show(Bitmap bitmap) {
        if (shown != null) {
            matrix.preTranslate((shown.getWidth() - bitmap.getWidth()) / 2f,
                    (shown.getHeight() - bitmap.getHeight()) / 2f);
        }
        shown = bitmap;
        invalidate();
    }

    /** Centres the bitmap, fitted into half the view, once the view has a size. */
    private void place() {
        if (placed || shown == null || getWidth() == 0 || getHeight() == 0) return;
        float scale = Math.min(getWidth() / 2f / shown.getWidth(), getHeight() / 2f / shown.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - shown.getWidth() * scale) / 2f,
                (getHeight() - shown.getHeight() * scale) / 2f);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    /** The bitmap's corners in view coordinates: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        float w = shown.getWidth(), h = shown.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shown == null) return;
        paint.setAlpha(Math.max(0, Math.min(255, opacity)));
        canvas.drawBitmap(shown, matrix, paint);
        if (!inEdit) return;
        float[] c = corners();
        Path frame = new Path();
        frame.moveTo(c[0], c[1]);
        frame.lineTo(c[2], c[3]);
        frame.lineTo(c[4], c[5]);
        frame.lineTo(c[6], c[7]);
        frame.close();
        canvas.drawPath(frame, framePaint);
        controlPaint.setColor(Color.RED);
        canvas.drawCircle(c[0], c[1], radius, controlPaint);
        controlPaint.setColor(Color.BLUE);
        canvas.drawCircle(c[4], c[5], radius, controlPaint);
    }

    private boolean near(float cx, float cy, float x, float y) {
        return Math.hypot(x - cx, y - cy) <= radius * 1.5f;
    }

    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) return false;
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= shown.getWidth() && p[1] <= shown.getHeight();
    }

    /** Scales and rotates about (px, py) by how the vector (vx, vy) changed since the last call. */
    private void turn(float px, float py, float vx, float vy) {
        float dist = (float) Math.hypot(vx, vy);
        float angle = (float) Math.toDegrees(Math.atan2(vy, vx));
        if (lastDist > 0 && dist > 0) {
            matrix.postScale(dist / lastDist, dist / lastDist, px, py);
            matrix.postRotate(angle - lastAngle, px, py);
        }
        lastDist = dist;
        lastAngle = angle;
    }

    private float[] centre() {
        float[] p = {shown.getWidth() / 2f, shown.getHeight() / 2f};
        matrix.mapPoints(p);
        return p;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = NONE;
                if (shown == null) return false;
                float[] c = corners();
                if (inEdit && near(c[0], c[1], x, y)) {
                    if (listener != null) listener.onDeleteClick();
                    return true;
                }
                if (inEdit && near(c[4], c[5], x, y)) {
                    mode = HANDLE;
                    float[] m = centre();
                    lastDist = 0;
                    turn(m[0], m[1], x - m[0], y - m[1]);
                    if (listener != null) listener.onRotate(this);
                    return true;
                }
                if (!onBitmap(x, y)) return false;
                mode = DRAG;
                lastX = x;
                lastY = y;
                if (listener != null) {
                    listener.onEdit(this);
                    listener.onTop(this);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mode == DRAG || mode == PINCH) {
                    mode = PINCH;
                    lastX = x;
                    lastY = y;
                    lastDist = 0;
                    turn(x, y, event.getX(1) - x, event.getY(1) - y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG || mode == PINCH) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    if (mode == PINCH && event.getPointerCount() > 1) {
                        turn(x, y, event.getX(1) - x, event.getY(1) - y);
                    }
                } else if (mode == HANDLE) {
                    float[] m = centre();
                    turn(m[0], m[1], x - m[0], y - m[1]);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == PINCH) {
                    // Back to a one-finger drag by a finger that stays down.
                    int keep = event.getActionIndex() == 0 ? 1 : 0;
                    mode = DRAG;
                    lastX = event.getX(keep);
                    lastY = event.getY(keep);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        return true;
    }
}
