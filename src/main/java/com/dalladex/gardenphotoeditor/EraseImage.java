/*
 * Loads the picture, hands a mutable ARGB_8888 copy to EraseView, and on Done writes that same
 * bitmap back out. EraseView keeps a picture-to-view matrix for drawing and its inverse for
 * touches. Erasing therefore happens in picture pixels, and the saved result keeps the picture's
 * own size whatever the screen size.
 */
package com.dalladex.gardenphotoeditor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;


/**
 * Eraser, started by LandscapeActivity and PortraitActivity with "image_Uri" (a folder holding
 * temp_img.png). The picture is shown over a checkerboard and finger strokes clear its pixels to
 * transparent. Done writes the erased picture (same size, alpha kept) as temp_img.png into the app
 * folder "EraseImage" and returns result code 3 with "image_Uri" = that folder's path. Back
 * returns without code 3.
 */
public class EraseImage extends AppCompatActivity {

    private EraseView eraseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_erase_image);

        Bitmap picture = TempImage.read(getIntent().getStringExtra("image_Uri"));
        // A null picture closes the screen at once, with no result set.
        if (picture == null) {
            finish();
            return;
        }
        eraseView = findViewById(R.id.erase_view);
        // The copy is needed because a Canvas can only draw into a mutable bitmap, and ARGB_8888
        // provides the alpha channel that CLEAR writes into.
        eraseView.setPicture(picture.copy(Bitmap.Config.ARGB_8888, true));

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                // The view's own bitmap is saved, so every stroke erased so far is kept.
                result.putExtra("image_Uri", TempImage.write(EraseImage.this, "EraseImage", eraseView.getPicture()));
                // 3 is the code both callers' eraseLauncher waits for.
                setResult(3, result);
                finish();
            }
        });
    }

    /**
     * Shows a mutable picture fitted and centred over a checkerboard; finger strokes, mapped to the
     * picture's pixels, are drawn into it with PorterDuff CLEAR. The brush is 30 dp wide on screen.
     */
    public static class EraseView extends View {
        private Bitmap picture;
        private Canvas pictureCanvas;
        private final Matrix toView = new Matrix();
        private final Matrix toPicture = new Matrix();
        private final RectF pictureBounds = new RectF();
        private final Paint picturePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint checkerPaint = new Paint();
        private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Width in screen pixels; fit converts it into picture pixels.
         */
        private final float brushWidth;
        private final float[] point = new float[2];
        /**
         * The previous touch point, already in picture coordinates.
         */
        private float lastX;
        private float lastY;

        public EraseView(Context context, AttributeSet attrs) {
            super(context, attrs);
            float density = getResources().getDisplayMetrics().density;
            brushWidth = 30 * density;

            // Each checker cell is 10 dp and at least 1 px; for example, density 2.625 gives
            // round(26.25) = 26 px cells and a 52 px tile.
            int cell = Math.max(1, Math.round(10 * density));
            Bitmap tile = Bitmap.createBitmap(2 * cell, 2 * cell, Bitmap.Config.ARGB_8888);
            tile.eraseColor(Color.WHITE);
            Canvas tileCanvas = new Canvas(tile);
            Paint grey = new Paint();
            grey.setColor(Color.LTGRAY);
            // Grey top-left and bottom-right cells on white make one 2x2 checker, which REPEAT
            // tiles across whatever rect is drawn.
            tileCanvas.drawRect(0, 0, cell, cell, grey);
            tileCanvas.drawRect(cell, cell, 2 * cell, 2 * cell, grey);
            checkerPaint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));

            // CLEAR makes the covered destination pixels fully transparent, whatever the paint's
            // colour.
            erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            erasePaint.setStyle(Paint.Style.STROKE);
            erasePaint.setStrokeCap(Paint.Cap.ROUND);
            erasePaint.setStrokeJoin(Paint.Join.ROUND);
        }

        /**
         * Needs a mutable bitmap, since a Canvas wraps it and strokes are drawn straight into it.
         */
        void setPicture(Bitmap mutable) {
            picture = mutable;
            pictureCanvas = new Canvas(picture);
            fit();
            invalidate();
        }

        Bitmap getPicture() {
            return picture;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            fit();
        }

        /** Scales the picture to fit the view, centres it, and sizes the brush in picture pixels. */
        private void fit() {
            // The size is zero before layout; onSizeChanged calls fit again once the size is
            // known.
            if (picture == null || getWidth() == 0 || getHeight() == 0) {
                return;
            }
            // Example: a 2000x1000 picture in a 1080x1920 view gives scale min(0.54, 1.92) = 0.54,
            // so it shows as 1080x540 offset by (0, 690).
            float scale = Math.min((float) getWidth() / picture.getWidth(), (float) getHeight() / picture.getHeight());
            toView.setScale(scale, scale);
            toView.postTranslate((getWidth() - picture.getWidth() * scale) / 2f,
                    (getHeight() - picture.getHeight() * scale) / 2f);
            // The inverse maps touch points back to picture pixels. toView only scales and
            // translates, so it can be inverted.
            toView.invert(toPicture);
            pictureBounds.set(0, 0, picture.getWidth(), picture.getHeight());
            // pictureBounds becomes the picture's on-screen rectangle, so the checkerboard appears
            // only behind the picture.
            toView.mapRect(pictureBounds);
            // Dividing by scale keeps the brush 30 dp on screen; at density 2.625 and scale 0.54
            // that is 78.75 / 0.54 ≈ 146 picture pixels.
            erasePaint.setStrokeWidth(brushWidth / scale);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (picture == null) {
                return;
            }
            // The checkerboard is drawn first and the picture over it, so erased pixels show the
            // checker.
            canvas.drawRect(pictureBounds, checkerPaint);
            canvas.drawBitmap(picture, toView, picturePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (picture == null) {
                // Not consuming ACTION_DOWN means no later events of that gesture are delivered.
                return false;
            }
            point[0] = event.getX();
            point[1] = event.getY();
            // Converts the touch in place from view coordinates to picture pixels.
            toPicture.mapPoints(point);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // With a round cap, a point erases a brush-sized dot even if the finger never
                    // moves.
                    pictureCanvas.drawPoint(point[0], point[1], erasePaint);
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    // Erases the segment from the previous event's point, so fast moves leave no
                    // gaps.
                    pictureCanvas.drawLine(lastX, lastY, point[0], point[1], erasePaint);
                    break;
                default:
                    // Other actions, such as CANCEL or an extra finger going down or up, are
                    // ignored and not consumed.
                    return false;
            }
            lastX = point[0];
            lastY = point[1];
            invalidate();
            return true;
        }
    }
}
