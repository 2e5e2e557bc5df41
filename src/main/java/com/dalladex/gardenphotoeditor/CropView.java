package com.dalladex.gardenphotoeditor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;


/**
 * Freehand cut-out for background templates, started by ChooseOption with "getimagepath" (a folder
 * holding the user's rectangular crop as temp_img.png). The user traces the subject's outline with
 * a finger; Done keeps what lies inside the outline at the photo's full resolution, makes the rest
 * transparent, writes it as temp_img.png into the app folder "CropView" and returns RESULT_OK with
 * "image_Uri" = that folder's path. Back returns RESULT_CANCELED.
 */
public class CropView extends AppCompatActivity {

    private TraceView traceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop_view);

        Bitmap photo = TempImage.read(getIntent().getStringExtra("getimagepath"));
        if (photo == null) {
            finish();
            return;
        }
        traceView = findViewById(R.id.trace_view);
        traceView.setPhoto(photo);

        findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                traceView.clearOutline();
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap cutOut = traceView.cutOut();
                if (cutOut == null) {
                    Toast.makeText(CropView.this, "Trace around the part to keep", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent result = new Intent();
                result.putExtra("image_Uri", TempImage.write(CropView.this, "CropView", cutOut));
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    /**
     * Shows the photo fitted and centred, and records the outline the finger draws over it. Each new
     * touch starts a new outline; lifting the finger closes it.
     */
    public static class TraceView extends View {
        private Bitmap photo;
        private final Matrix toView = new Matrix();
        private final Path outline = new Path();
        private int points;
        private final Paint photoPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public TraceView(Context context, AttributeSet attrs) {
            super(context, attrs);
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
            outlinePaint.setColor(getResources().getColor(R.color.sel_color));
        }

        void setPhoto(Bitmap bitmap) {
            photo = bitmap;
            fit();
            invalidate();
        }

        void clearOutline() {
            outline.reset();
            points = 0;
            invalidate();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            fit();
        }

        /** Scales the photo to fit the view and centres it. */
        private void fit() {
            if (photo == null || getWidth() == 0 || getHeight() == 0) {
                return;
            }
            float scale = Math.min((float) getWidth() / photo.getWidth(), (float) getHeight() / photo.getHeight());
            toView.setScale(scale, scale);
            toView.postTranslate((getWidth() - photo.getWidth() * scale) / 2f,
                    (getHeight() - photo.getHeight() * scale) / 2f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (photo != null) {
                canvas.drawBitmap(photo, toView, photoPaint);
            }
            canvas.drawPath(outline, outlinePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    outline.reset();
                    outline.moveTo(event.getX(), event.getY());
                    points = 1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    outline.lineTo(event.getX(), event.getY());
                    points++;
                    break;
                case MotionEvent.ACTION_UP:
                    outline.lineTo(event.getX(), event.getY());
                    outline.close();
                    points++;
                    break;
                default:
                    return false;
            }
            invalidate();
            return true;
        }

        /**
         * The photo at full resolution with everything outside the outline transparent, or null
         * while no area has been traced.
         */
        Bitmap cutOut() {
            if (photo == null || points < 3) {
                return null;
            }
            Matrix toPhoto = new Matrix();
            toView.invert(toPhoto);
            Path mask = new Path(outline);
            mask.transform(toPhoto);

            Bitmap result = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawPath(mask, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(photo, 0, 0, paint);
            return result;
        }
    }
}
