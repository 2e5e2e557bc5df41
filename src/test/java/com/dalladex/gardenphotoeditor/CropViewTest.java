/*
 * CropView gets a folder holding an 800 x 400 photo, half red and half blue, through the
 * getimagepath extra. The test traces a rectangle on the trace view, presses Done and decodes
 * temp_img.png from the folder named by the image_Uri result extra. Touch points come from mapping
 * photo coordinates into the view as a fitted, centred image, so the checks tie the traced outline
 * back to full-size pixels.
 */
package com.dalladex.gardenphotoeditor;

import static com.dalladex.gardenphotoeditor.TestPictures.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropViewTest {

    @Test
    public void doneKeepsInsideTheTracedOutlineAtFullSizeAndClearsTheRest() throws Exception {
        // 800 x 400, left half red, right half blue: larger than the screen, so the view scales it.
        Bitmap photo = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        for (int x = 400; x < 800; x++) {
            for (int y = 0; y < 400; y++) {
                photo.setPixel(x, y, Color.BLUE);
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropView.class)
                .putExtra("getimagepath", folder("SunsetPhotoEditor", photo));
        CropView activity = Robolectric.buildActivity(CropView.class, intent).setup().get();

        // Trace the photo's rectangle (200,100)-(600,300) where the view shows it (fitted, centred).
        View view = activity.findViewById(R.id.trace_view);
        // The fit scale is the smaller of the two ratios; for example, a 1080 x 1500 view gives
        // min(1.35, 3.75) = 1.35.
        float s = Math.min(view.getWidth() / 800f, view.getHeight() / 400f);
        // With that example, left = (1080 - 1080) / 2 = 0 and top = (1500 - 540) / 2 = 480.
        float left = (view.getWidth() - 800 * s) / 2, top = (view.getHeight() - 400 * s) / 2;
        float[][] corners = {{200, 100}, {600, 100}, {600, 300}, {200, 300}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i],
                    left + corners[i][0] * s, top + corners[i][1] * s, 0));
        }
        activity.findViewById(R.id.done).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        File dir = new File(shadow.getResultIntent().getStringExtra("image_Uri"));
        Bitmap out = decode(new File(dir, "temp_img.png"));
        // The output keeps the photo's own 800 x 400 size, not the size the view shows it at.
        assertEquals(800, out.getWidth());
        assertEquals(400, out.getHeight());
        // (300,200) and (500,200) lie inside the traced rectangle on each colour side, while
        // (100,200), (700,50) and (400,350) lie outside it and must be cleared.
        assertEquals(Color.RED, out.getPixel(300, 200));
        assertEquals(Color.BLUE, out.getPixel(500, 200));
        assertEquals(0, Color.alpha(out.getPixel(100, 200)));
        assertEquals(0, Color.alpha(out.getPixel(700, 50)));
        assertEquals(0, Color.alpha(out.getPixel(400, 350)));
    }
}
