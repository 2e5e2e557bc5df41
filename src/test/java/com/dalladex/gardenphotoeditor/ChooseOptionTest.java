/*
 * Drives ChooseOption end to end under Robolectric. Three of the four tests build an editor
 * activity for a category and tap its add-photo control to get the intent it starts. They build
 * ChooseOption from that intent, feed it simulated gallery or camera results, then pass
 * ChooseOption's result back into the editor and inspect the bitmap it shows. A fake camera is a
 * resolve entry for the capture action plus a JPEG written into the external pictures folder under
 * the capture URI's last path segment. Test photos are two thirds red and one third blue, so crops
 * and turns show up in pixel colours.
 */
package com.dalladex.gardenphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.canhub.cropper.CropImageView;
import com.dalladex.gardenphotoeditor.Ads.AdmobConsent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;

/**
 * ChooseOption as the editors use it: their add-photo control starts it, the user brings a photo
 * from the gallery or the camera, crops it, and Done hands it back (background templates through
 * CropView's cut-out) to the editor, which shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseOptionTest {

    /**
     * FileProvider (its roots) and Glide (its context) keep statics, while each test has its own
     * application and data folders: forget them before and after, so no test meets another's.
     */
    @Before
    @After
    public void forgetStatics() {
        // A new empty cache map makes FileProvider read its roots again, from the current
        // application's folders, the next time it is used.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        Glide.tearDown();
    }

    @Test
    public void galleryPhotoReachesTheFrameEditorCroppedToTheChosenSize() throws Exception {
        Imageselection editor = editor(Imageselection.class, "landscape_frame");
        Intent chooseIntent = addPhoto(editor);
        ChooseOption choose = Robolectric.buildActivity(ChooseOption.class, chooseIntent).setup().get();

        choose.findViewById(R.id.gallery).performClick();
        // getNextStartedActivityForResult takes the request off the shadow's queue, so a later
        // call returns null unless a new request is started; the drag check below relies on this.
        Intent pick = shadowOf(choose).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery photo is a 300 x 250 PNG in the app's files folder, handed back as the pick
        // result's data URI.
        File file = new File(choose.getFilesDir(), "gallery.png");
        write(photo(300, 250), file, Bitmap.CompressFormat.PNG);
        shadowOf(choose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        View panel = choose.findViewById(R.id.Crop_Activity);
        // The crop panel may not show at once, so the loop polls up to 100 times, 50 ms apart
        // (about 5 s), idling the main looper each round so posted work can run.
        for (int i = 0; i < 100 && panel.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, panel.getVisibility());

        CropImageView crop = choose.findViewById(R.id.CropImageView);
        choose.findViewById(R.id.square).performClick();
        // Square fixes the crop frame to a 1:1 ratio, which shows as equal width and height of the
        // crop rectangle.
        assertEquals(crop.getCropRect().width(), crop.getCropRect().height());
        // The crop panel covers the choice card: a drag on the picture where the card's gallery
        // button lies moves the square crop frame 16 px left and starts no gallery pick.
        shadowOf(Looper.getMainLooper()).idle();
        float left = crop.getCropWindowRect().left;
        int[] at = new int[2];
        // The gallery button's top-left corner in window coordinates. The drag starts 40 px right
        // of it and ends 24 px right of it, a move of 40 - 24 = 16 px to the left.
        choose.findViewById(R.id.gallery).getLocationInWindow(at);
        // Sending the events through the decor view lets normal hit testing choose which view at
        // that point receives them.
        View screen = choose.getWindow().getDecorView();
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 40, at[1] + 32, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, at[0] + 24, at[1] + 32, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 24, at[1] + 32, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(left - 16, crop.getCropWindowRect().left, 1);
        assertNull(shadowOf(choose).getNextStartedActivityForResult());
        // Free size (the window goes back to the whole photo): drag its bottom-right corner a
        // third of the way left and half the way up.
        choose.findViewById(R.id.free_size).performClick();
        // A copy keeps the starting edges fixed while the drag target is worked out from them.
        RectF window = new RectF(crop.getCropWindowRect());
        float x = window.right - window.width() / 3, y = window.bottom - window.height() / 2;
        // The drag starts 1 px inside the bottom-right corner, so the touch falls on that corner
        // and not outside the window.
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, window.right - 1, window.bottom - 1, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        float chosen = (float) crop.getCropRect().width() / crop.getCropRect().height();
        // Worked numbers: the window spans the whole 300 x 250 photo, so moving the corner leaves
        // 300 - 100 = 200 by 250 - 125 = 125 pixels, and 200 / 125 = 1.6.
        assertEquals(1.6f, chosen, 0.05f);

        choose.findViewById(R.id.done).performClick();
        // idleFor advances the main looper's clock by 200 ms, so delayed tasks queued by Done run
        // before the result is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(21, shadowOf(choose).getResultCode());
        Intent result = shadowOf(choose).getResultIntent();
        // The getimagepath extra names a folder, and the cropped picture is temp_img.png inside
        // it.
        assertTrue(new File(result.getStringExtra("getimagepath"), "temp_img.png").isFile());

        // Replaying the result against the original request intent runs the editor's result
        // handler as if ChooseOption had returned to it.
        shadowOf(editor).receiveResult(chooseIntent, 21, result);
        Bitmap shown = shown(editor.findViewById(R.id.top));
        assertEquals(chosen, (float) shown.getWidth() / shown.getHeight(), 0.03f);
        // The crop kept x 0 to 200 of the 300 px photo, and photo() paints red up to x 199, so the
        // centre pixel is red.
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void cameraPhotoReachesTheBackgroundEditorRotatedThroughTheCutOut() throws Exception {
        // With the background category, Done goes through CropView instead of returning at once.
        LandscapeActivity editor = editor(LandscapeActivity.class, "landscape_bg");
        Intent chooseIntent = addPhoto(editor);
        ActivityController<ChooseOption> controller = Robolectric.buildActivity(ChooseOption.class, chooseIntent).setup();
        IntentForResult capture = capture(controller.get());
        // The system may recreate the screen while the camera app is in front.
        controller.recreate();
        // From here on the recreated instance is used, and it must still find the file that the
        // first instance's capture request pointed to.
        ChooseOption choose = controller.get();
        writeCapture(choose, capture, photo(300, 200));
        // The result carries no data; the photo exists only in the file behind EXTRA_OUTPUT.
        shadowOf(choose).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, choose.findViewById(R.id.Crop_Activity).getVisibility());

        choose.findViewById(R.id.rotate).performClick();
        choose.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // For this category Done starts CropView for a result instead of finishing.
        IntentForResult cut = shadowOf(choose).getNextStartedActivityForResult();
        assertEquals(CropView.class.getName(), cut.intent.getComponent().getClassName());

        // Trace the middle half of CropView's picture area.
        CropView cropView = Robolectric.buildActivity(CropView.class, cut.intent).setup().get();
        View trace = cropView.findViewById(R.id.trace_view);
        float w = trace.getWidth(), h = trace.getHeight();
        // A rectangle from a quarter to three quarters of each side, traced clockwise from its
        // top-left corner.
        float[][] points = {{w / 4, h / 4}, {3 * w / 4, h / 4}, {3 * w / 4, 3 * h / 4}, {w / 4, 3 * h / 4}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            trace.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], points[i][0], points[i][1], 0));
        }
        cropView.findViewById(R.id.done).performClick();
        shadowOf(choose).receiveResult(cut.intent, shadowOf(cropView).getResultCode(), shadowOf(cropView).getResultIntent());
        assertEquals(21, shadowOf(choose).getResultCode());
        assertTrue(choose.isFinishing());

        shadowOf(editor).receiveResult(chooseIntent, 21, shadowOf(choose).getResultIntent());
        Bitmap shown = shown(editor.findViewById(R.id.top));
        // A 300 x 200 photo given a quarter turn becomes about 200 x 300.
        assertTrue("turned 90 degrees", shown.getHeight() > shown.getWidth());
        // Pixels near two corners lie outside the traced rectangle and come back fully
        // transparent, while the centre lies inside it and stays opaque.
        assertEquals(0, Color.alpha(shown.getPixel(1, 1)));
        assertEquals(0, Color.alpha(shown.getPixel(shown.getWidth() - 2, shown.getHeight() - 2)));
        assertEquals(255, Color.alpha(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));
    }

    @Test
    public void cancelledPickOrCaptureLeavesTheScreenAsItWas() throws Exception {
        // commit writes the consent value at once, so it is in place before the AdmobConsent
        // constructor runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("ad_consent", 0).edit().putBoolean("consent", true).commit();
        PortraitActivity editor = editor(PortraitActivity.class, "portrait_frame");
        new AdmobConsent(editor);
        Intent chooseIntent = addPhoto(editor);
        ChooseOption choose = Robolectric.buildActivity(ChooseOption.class, chooseIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The opening screen as the code sets it: choice shown, shimmer running, ad area empty.
        View panel = choose.findViewById(R.id.Crop_Activity);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        // The shimmer view's running state is read through its isAnimationStarted field by
        // reflection.
        assertTrue((Boolean) ReflectionHelpers.getField(choose.findViewById(R.id.shimmer_text), "isAnimationStarted"));
        assertEquals("the ad never fills", 0, ((ViewGroup) choose.findViewById(R.id.fl_adplaceholder)).getChildCount());

        choose.findViewById(R.id.gallery).performClick();
        shadowOf(choose).receiveResult(shadowOf(choose).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A cancelled pick returns no data, and the crop panel stays hidden.
        assertEquals(View.INVISIBLE, panel.getVisibility());

        // This capture succeeds, and it is the photo Done hands on at the end.
        IntentForResult capture = capture(choose);
        writeCapture(choose, capture, photo(300, 200));
        shadowOf(choose).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // A cancelled pick, a cancelled capture and a capture the camera wrote nothing into.
        choose.findViewById(R.id.gallery).performClick();
        shadowOf(choose).receiveResult(shadowOf(choose).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Each capture() call registers the camera again and clicks the camera button, which gives
        // a fresh request.
        shadowOf(choose).receiveResult(capture(choose).intent, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getLatestToast());
        // The file behind this request's output was never written, so the toast appears, while the
        // earlier photo stays in the crop panel and the screen stays open.
        shadowOf(choose).receiveResult(capture(choose).intent, Activity.RESULT_OK, null);
        assertEquals("Incompatible image", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertFalse(choose.isFinishing());

        choose.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(21, shadowOf(choose).getResultCode());
        // Done still hands on the photo taken before the cancels.
        shadowOf(editor).receiveResult(chooseIntent, 21, shadowOf(choose).getResultIntent());
        Bitmap shown = shown(editor.findViewById(R.id.originalimage));
        // 1.5 is 300 / 200, the captured photo's shape, so neither cancel replaced it.
        assertEquals(1.5f, (float) shown.getWidth() / shown.getHeight(), 0.03f);
        // A corner pixel is not transparent, because this frame category goes through no cut-out.
        assertNotEquals(0, Color.alpha(shown.getPixel(1, 1)));
    }

    @Test
    public void aPickedFileThatIsNoPictureClosesTheWaitDialog() throws Exception {
        // Both classes get the same check, and the assertion message names the class that failed.
        for (Class<? extends Activity> type : Arrays.asList(ChooseOption.class, ChooseOption22.class)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("categoryname", "landscape_frame");
            Activity choose = Robolectric.buildActivity(type, intent).setup().get();
            File notes = new File(choose.getFilesDir(), "notes.txt");
            Files.write(notes.toPath(), "no picture".getBytes());
            choose.findViewById(R.id.gallery).performClick();
            shadowOf(choose).receiveResult(shadowOf(choose).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
            Dialog wait = ShadowDialog.getLatestDialog();
            assertTrue(wait.isShowing());
            // Polls up to 100 times, 50 ms apart, idling the main looper until the dialog closes.
            for (int i = 0; i < 100 && wait.isShowing(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse(type.getSimpleName(), wait.isShowing());
            assertEquals(View.INVISIBLE, choose.findViewById(R.id.Crop_Activity).getVisibility());
        }
    }

    /**
     * Builds an editor activity with the given categoryname extra and runs it through setup.
     */
    private static <T extends Activity> T editor(Class<T> type, String category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("categoryname", category);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the editor's add-photo control; returns the intent it started ChooseOption with. */
    private static Intent addPhoto(Activity editor) {
        editor.findViewById(R.id.addimage).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(ChooseOption.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps the camera button with a camera app installed; returns the capture request. */
    private static IntentForResult capture(ChooseOption choose) {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "Camera";
        // The shadow package manager answers the capture intent with this entry, so ChooseOption
        // finds a camera app to start.
        shadowOf(choose.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        choose.findViewById(R.id.camera).performClick();
        return shadowOf(choose).getNextStartedActivityForResult();
    }

    /** What the camera app does: writes the photo into the file behind EXTRA_OUTPUT. */
    private static void writeCapture(ChooseOption choose, IntentForResult capture, Bitmap photo) throws IOException {
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.dalladex.gardenphotoeditor.fileprovider", output.getAuthority());
        // The file goes into the external pictures folder, named after the URI's last path
        // segment.
        File pictures = choose.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        write(photo, new File(pictures, output.getLastPathSegment()), Bitmap.CompressFormat.JPEG);
    }

    /** Left two thirds red, the rest blue. */
    private static Bitmap photo(int width, int height) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // For width 300 the blue band starts at x 200, so red covers x 0 to 199.
        for (int x = width * 2 / 3; x < width; x++) {
            for (int y = 0; y < height; y++) {
                photo.setPixel(x, y, Color.BLUE);
            }
        }
        return photo;
    }

    private static void write(Bitmap bitmap, File file, Bitmap.CompressFormat format) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 gives JPEG its best setting; PNG ignores the value.
            bitmap.compress(format, 100, out);
        }
    }

    private static Bitmap shown(ImageView view) {
        // Idling first lets the editor's image loading set its drawable before it is read; the
        // cast expects a BitmapDrawable.
        shadowOf(Looper.getMainLooper()).idle();
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
