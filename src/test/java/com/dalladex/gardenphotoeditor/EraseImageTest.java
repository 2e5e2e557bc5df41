/*
 * EraseImage gets a folder holding a 400 x 400 solid green picture through the image_Uri extra.
 * The test drags one stroke across the view, presses Done and decodes temp_img.png from the folder
 * named in the result.
 */
package com.dalladex.gardenphotoeditor;

import static com.dalladex.gardenphotoeditor.TestPictures.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
public class EraseImageTest {

    @Test
    public void strokeClearsThePixelsItCrossesAndDoneReturnsCode3WithTheFolder() throws Exception {
        Bitmap picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EraseImage.class)
                .putExtra("image_Uri", folder("GardenPhotoEditor", picture));
        EraseImage activity = Robolectric.buildActivity(EraseImage.class, intent).setup().get();

        // A horizontal stroke across the whole view through its middle, where the picture's middle row is.
        View view = activity.findViewById(R.id.erase_view);
        // The stroke runs at the view's vertical middle, from x 0 through the centre to the full
        // width.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, view.getWidth() / 2f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, view.getWidth(), y, 0));
        activity.findViewById(R.id.done).performClick();

        ShadowActivity shadow = shadowOf(activity);
        // Done returns result code 3, with the folder under the image_Uri key.
        assertEquals(3, shadow.getResultCode());
        File dir = new File(shadow.getResultIntent().getStringExtra("image_Uri"));
        Bitmap out = decode(new File(dir, "temp_img.png"));
        // The saved picture keeps its 400 x 400 size.
        assertEquals(400, out.getWidth());
        assertEquals(400, out.getHeight());
        // Row 200 is cleared near both ends and in the middle, so the stroke covered the full
        // width.
        assertEquals(0, Color.alpha(out.getPixel(5, 200)));
        assertEquals(0, Color.alpha(out.getPixel(200, 200)));
        assertEquals(0, Color.alpha(out.getPixel(395, 200)));
        // Rows 20 and 380 lie 180 px from the stroke and stay green, so the erasing stays near the
        // stroke.
        assertEquals(Color.GREEN, out.getPixel(200, 20));
        assertEquals(Color.GREEN, out.getPixel(200, 380));
    }
}
