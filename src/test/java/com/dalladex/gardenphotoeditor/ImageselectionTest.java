/*
 * Exercises the Imageselection editor under Robolectric. Each test builds the editor with the same
 * extras a template tap supplies, clicks its views and feeds it synthetic touch events. It also
 * answers the activities the editor starts with fake results. The checks read back what the editor
 * shows (drawable pixels, image matrix values, view visibility, toasts and started intents) and
 * compare it with values worked out here, such as a frame colour decoded from a template drawable
 * or a hand-worked pixel for each filter preset. Most editing tests first add a photo through
 * addPhoto, because without one the editor only answers with a toast.
 */
package com.dalladex.gardenphotoeditor;

import static com.dalladex.gardenphotoeditor.TestPictures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** The landscape-frame editor's jobs, driven through its views as CategoryActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class ImageselectionTest {
    /**
     * Base colour of the test photos; the per-preset expectations in the filter test are worked
     * from its channels 100, 150 and 50.
     */
    private static final int GREEN = Color.rgb(100, 150, 50);
    private final Context app = RuntimeEnvironment.getApplication();

    /** Opens the editor as CategoryActivity does: 0-based position of the template tapped. */
    private Imageselection open(int position) {
        // Example: position 2 opens template landscape_frame_3, which the thumbnail test checks
        // through frameColour(3).
        Intent intent = new Intent(app, Imageselection.class)
                .putExtra("categoryname", "landscape_frame").putExtra("position", position);
        // setup() runs the create, start and resume steps, so the views exist and can be clicked
        // right after this returns.
        return Robolectric.buildActivity(Imageselection.class, intent).setup().get();
    }

    /** Taps "add photo" and answers ChooseOption's launch with code 21 and the photo's folder. */
    private void addPhoto(Imageselection editor, Bitmap photo) throws IOException {
        String dir = folder("SunsetPhotoEditor", photo);
        editor.findViewById(R.id.addimage).performClick();
        // Robolectric removes the recorded launch from its queue, so each addPhoto has to follow
        // its own click on addimage.
        Intent started = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(ChooseOption.class.getName(), started.getComponent().getClassName());
        assertEquals("landscape_frame", started.getStringExtra("categoryname"));
        // receiveResult calls onActivityResult with the request code the editor used, result 21
        // and the folder path under the "getimagepath" key.
        shadowOf(editor).receiveResult(started, 21, new Intent().putExtra("getimagepath", dir));
    }

    /** A 200x100 photo: left half one colour, right half another. */
    private static Bitmap photo(int left, int right) {
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // The whole bitmap is filled with the right colour first. The loop then overpaints columns
        // 0 to 99, so (0,0) holds `left` and (199,0) holds `right`, which is what lets the flip
        // test see a colour move.
        photo.eraseColor(right);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                photo.setPixel(x, y, left);
            }
        }
        return photo;
    }

    private static void save(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** What an ImageView's drawable shows, at its own size. */
    private static Bitmap shown(ImageView view) {
        // The drawable is drawn straight into a bitmap of its intrinsic size, so the image matrix
        // is not applied and (0,0) is the photo's own top-left pixel even after a drag or pinch.
        Drawable d = view.getDrawable();
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        return b;
    }

    /** The border colour of template landscape_frame_n. */
    private int frameColour(int n) {
        // Templates are looked up by name with a 1-based n, so frameColour(n) belongs to position
        // n - 1.
        int id = app.getResources().getIdentifier("landscape_frame_" + n, "drawable", app.getPackageName());
        // Pixel (3,3) is taken as the border colour; the tests compare it with the shown frame at
        // (3,3) and with the saved picture at (3, mid-height).
        return BitmapFactory.decodeResource(app.getResources(), id).getPixel(3, 3);
    }

    @Test
    public void dragPinchAndTwoFingerTurnMoveThePhoto() throws IOException {
        Imageselection editor = open(0);
        addPhoto(editor, photo(GREEN, GREEN));
        ImageView top = editor.findViewById(R.id.top);
        float[] start = new float[9];
        top.getImageMatrix().getValues(start);
        // Puts pointer index 1 into the action's pointer bits; ORed with ACTION_POINTER_DOWN, it
        // reports the second finger landing.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        top.dispatchTouchEvent(fingers(0, MotionEvent.ACTION_DOWN, 100, 100));
        top.dispatchTouchEvent(fingers(0, MotionEvent.ACTION_MOVE, 130, 140));
        top.dispatchTouchEvent(fingers(0, MotionEvent.ACTION_UP, 130, 140));
        float[] m = new float[9];
        top.getImageMatrix().getValues(m);
        // m[2] and m[5] are the translation terms, so the drag from (100,100) to (130,140) must
        // add exactly 30 and 40.
        assertEquals(start[2] + 30, m[2], 1e-3);
        assertEquals(start[5] + 40, m[5], 1e-3);

        // Fingers 200 px apart (the pinch starts on the first move) spread to 300 px: x1.5.
        top.dispatchTouchEvent(fingers(0, MotionEvent.ACTION_DOWN, 100, 200));
        top.dispatchTouchEvent(fingers(0, MotionEvent.ACTION_POINTER_DOWN | second, 100, 200, 200, 200));
        top.dispatchTouchEvent(fingers(0, MotionEvent.ACTION_MOVE, 50, 200, 250, 200));
        top.dispatchTouchEvent(fingers(0, MotionEvent.ACTION_MOVE, 0, 200, 300, 200));
        top.dispatchTouchEvent(fingers(0, MotionEvent.ACTION_UP, 0, 200));
        top.getImageMatrix().getValues(m);
        assertEquals(start[0] * 1.5f, m[0], 1e-3);

        // The second finger turns 30 degrees clockwise round the first: so does the photo.
        double a = Math.toRadians(30);
        top.dispatchTouchEvent(fingers(0, MotionEvent.ACTION_DOWN, 100, 200));
        top.dispatchTouchEvent(fingers(0, MotionEvent.ACTION_POINTER_DOWN | second, 100, 200, 200, 200));
        // The second finger sits 100 px from the first at 30 degrees. Screen y grows downward, so
        // a positive sine turns the line clockwise on screen.
        top.dispatchTouchEvent(fingers(0, MotionEvent.ACTION_MOVE, 100, 200,
                (float) (100 + 100 * Math.cos(a)), (float) (200 + 100 * Math.sin(a))));
        top.getImageMatrix().getValues(m);
        // atan2 of the skew-y and scale-x terms gives the matrix rotation; the hypot check below
        // shows the turn kept the earlier 1.5 magnification.
        assertEquals(30, Math.toDegrees(Math.atan2(m[3], m[0])), 1e-2);
        assertEquals(start[0] * 1.5f, Math.hypot(m[0], m[3]), 1e-3);
    }

    @Test
    public void thumbnailSwitchesTheFrameAndAddingAPhotoKeepsIt() throws IOException {
        Imageselection editor = open(2);
        ImageView frame = editor.findViewById(R.id.frameimage);
        assertEquals(frameColour(3), shown(frame).getPixel(3, 3));
        HorizontalScrollView strip = editor.findViewById(R.id.scrollViewImages);
        LinearLayout thumbnails = (LinearLayout) strip.getChildAt(0);
        // The strip holds one thumbnail per template, 20 in all. The thumbnail whose index matches
        // the opening position carries a background as its mark.
        assertEquals(20, thumbnails.getChildCount());
        assertNotNull(thumbnails.getChildAt(2).getBackground());
        assertNull(thumbnails.getChildAt(1).getBackground());

        // Child 19 is the last thumbnail, template landscape_frame_20.
        thumbnails.getChildAt(19).performClick();
        assertEquals(frameColour(20), shown(frame).getPixel(3, 3));
        addPhoto(editor, photo(GREEN, GREEN));
        // After a photo is added, the frame is still the one picked from the strip rather than the
        // one the editor was opened with.
        assertEquals(frameColour(20), shown(frame).getPixel(3, 3));
        // The row is read from the strip again so the check sees the child it holds after the
        // photo was added.
        thumbnails = (LinearLayout) strip.getChildAt(0);
        assertNotNull(thumbnails.getChildAt(19).getBackground());
    }

    @Test
    public void eachFilterPresetRecoloursThePhotoFromTheOriginal() throws IOException {
        Imageselection editor = open(0);
        editor.findViewById(R.id.effects).performClick();
        assertEquals("Please add the image to apply effects", ShadowToast.getTextOfLatestToast());
        addPhoto(editor, photo(GREEN, GREEN));
        editor.findViewById(R.id.effects).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.effectscroll).getVisibility());
        // Expected top-left pixel per preset from (100,150,50); -1: raised by the tone curve.
        int[][] expected = {{100, 150, 50}, {170, 150, 150}, {120, 170, 50}, {94, 154, 34},
                {130, 180, 80}, {100, 190, 150}, {150, 200, 100}, {110, 250, 130}, {130, 200, 50},
                {180, 150, 100}, {200, 200, 50}, {100, 150, 150}, {200, 200, 50}, {130, 150, 130},
                {22, 32, 11}, {159, -1, -1}, {180, 150, 50}, {100, 210, 50}, {200, -1, -1}, {100, 200, 0}};
        // GREEN's channels; a -1 entry in the table only asserts that the channel came out above
        // these.
        int[] was = {100, 150, 50};
        ImageView top = editor.findViewById(R.id.top);
        // Filter1..20, then Filter1 again: it restores the original.
        for (int i = 0; i < 21; i++) {
            // At i = 20, n wraps to 1. Filter1 is checked a second time, right after Filter20, and
            // must give back (100,150,50) again, so each preset starts from the unfiltered photo.
            int n = i % 20 + 1;
            editor.findViewById(app.getResources().getIdentifier("Filter" + n, "id", app.getPackageName())).performClick();
            // The photo is GREEN everywhere, so any pixel shows the preset's result.
            int p = shown(top).getPixel(0, 0);
            int[] got = {Color.red(p), Color.green(p), Color.blue(p)};
            for (int c = 0; c < 3; c++) {
                if (expected[n - 1][c] < 0) {
                    assertTrue("Filter" + n, got[c] > was[c]);
                } else {
                    assertEquals("Filter" + n, expected[n - 1][c], got[c]);
                }
            }
        }
    }

    @Test
    public void flipMirrorsThePhotoAndFiltersKeepTheFlip() throws IOException {
        Imageselection editor = open(0);
        editor.findViewById(R.id.flipview).performClick();
        assertEquals("Please add the image to flip", ShadowToast.getTextOfLatestToast());
        addPhoto(editor, photo(Color.RED, GREEN));
        ImageView top = editor.findViewById(R.id.top);
        assertEquals(Color.RED, shown(top).getPixel(0, 0));

        editor.findViewById(R.id.flipview).performClick();
        // The flip mirrors across the width: (0,0) now shows column 199, the GREEN half.
        assertEquals(GREEN, shown(top).getPixel(0, 0));
        editor.findViewById(R.id.Filter1).performClick();
        // Filter1 goes back to the unfiltered colours but keeps the flip.
        assertEquals(GREEN, shown(top).getPixel(0, 0));
        editor.findViewById(R.id.flipview).performClick();
        assertEquals(Color.RED, shown(top).getPixel(0, 0));
    }

    @Test
    public void addingAnotherPhotoReplacesTheFirst() throws IOException {
        Imageselection editor = open(0);
        addPhoto(editor, photo(Color.RED, Color.RED));
        editor.findViewById(R.id.Filter5).performClick();
        addPhoto(editor, photo(GREEN, GREEN));
        ImageView top = editor.findViewById(R.id.top);
        // The second photo replaces the first outright; the red photo with Filter5 applied is
        // gone.
        assertEquals(GREEN, shown(top).getPixel(0, 0));
        editor.findViewById(R.id.Filter1).performClick();
        // Filter1 restores the second photo's original, not the first one's.
        assertEquals(GREEN, shown(top).getPixel(0, 0));
        // An answer that is no picture is refused: the photo stays and still takes a filter.
        editor.findViewById(R.id.addimage).performClick();
        Intent started = shadowOf(editor).getNextStartedActivityForResult().intent;
        // notAPicture's path is answered with the "InCompatible image" toast, and the earlier
        // photo stays in place.
        shadowOf(editor).receiveResult(started, 21, new Intent().putExtra("getimagepath", notAPicture("SunsetPhotoEditor")));
        assertEquals("InCompatible image", ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.Filter1).performClick();
        assertEquals(GREEN, shown(top).getPixel(0, 0));
    }

    @Test
    public void inTheBackgroundKindAnAddedPhotoGetsNoTemplateOverIt() throws IOException {
        // The background kind is opened without a position extra.
        Intent intent = new Intent(app, Imageselection.class).putExtra("categoryname", "landscape_bg");
        Imageselection editor = Robolectric.buildActivity(Imageselection.class, intent).setup().get();
        String dir = folder("SunsetPhotoEditor", photo(GREEN, GREEN));
        editor.findViewById(R.id.addimage).performClick();
        Intent started = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(started, 21, new Intent().putExtra("getimagepath", dir));
        assertEquals(GREEN, shown(editor.findViewById(R.id.top)).getPixel(0, 0));
        // In this kind the added photo shows over a visible background, and the frame view stays
        // invisible.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.bottom).getVisibility());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.frameimage).getVisibility());
    }

    @Test
    public void galleryPictureBecomesTheBackgroundIfNotTallerThanWide() throws IOException {
        Imageselection editor = open(0);
        ImageView bottom = editor.findViewById(R.id.bottom);
        Bitmap before = shown(bottom);
        File file = new File(app.getFilesDir(), "pick.png");

        // A 100x200 picture is taller than wide, so the editor must refuse it and leave the
        // background as it was.
        save(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888), file);
        editor.findViewById(R.id.Gallery_ImageSe).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery answer carries a file URI as its data with RESULT_OK.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals("Width of image should be greater than height", ShadowToast.getTextOfLatestToast());
        assertTrue(before.sameAs(shown(bottom)));

        Bitmap wide = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.BLUE);
        save(wide, file);
        editor.findViewById(R.id.Gallery_ImageSe).performClick();
        pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // A photo is added after the background is picked, so the checks also cover that adding a
        // photo leaves the picked background showing.
        addPhoto(editor, photo(GREEN, GREEN));
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // (150,100) is the middle of the 300x200 blue picture.
        assertEquals(Color.BLUE, shown(bottom).getPixel(150, 100));
    }

    @Test
    public void continueSavesFramePlusPhotoAndOpensTheStickerScreenOnIt() throws IOException {
        Imageselection editor = open(1); // template 2 puts the photo in the middle, behind the hole
        editor.findViewById(R.id.shareimagebutton).performClick();
        assertEquals("Please add the image to save", ShadowToast.getTextOfLatestToast());
        addPhoto(editor, photo(GREEN, GREEN));
        editor.findViewById(R.id.shareimagebutton).performClick();
        // Idles the main looper for one second so the work the editor posted after the click runs
        // and the next activity gets started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(StickerAndTextViewActivity.class.getName(), next.getComponent().getClassName());
        // The composite is read from temp_img.png inside the folder named by the
        // "imageToShare-uri" extra.
        Bitmap saved = decode(new File(next.getStringExtra("imageToShare-uri"), "temp_img.png"));
        View root = editor.findViewById(R.id.rootRelative);
        // The saved picture has the same size as rootRelative.
        assertEquals(root.getWidth(), saved.getWidth());
        assertEquals(root.getHeight(), saved.getHeight());
        int midY = saved.getHeight() / 2;
        // At mid-height, x = 3 lies on template 2's border, and the middle shows the green photo
        // through the hole.
        assertEquals(frameColour(2), saved.getPixel(3, midY));
        assertEquals(GREEN, saved.getPixel(saved.getWidth() / 2, midY));

        // Building the sticker screen from the same intent checks that it loads the saved picture
        // into its bottom view.
        StickerAndTextViewActivity stickers = Robolectric.buildActivity(StickerAndTextViewActivity.class, next).setup().get();
        assertNotNull(((ImageView) stickers.findViewById(R.id.bottom)).getDrawable());
    }

    @Test
    public void backAsksToLeaveNoStaysYesLeaves() {
        Imageselection editor = open(0);
        View exit = editor.findViewById(R.id.exit_layout);
        editor.onBackPressed();
        assertEquals(View.VISIBLE, exit.getVisibility());
        // "No" hides the exit panel and keeps the editor open; "yes" finishes it.
        editor.findViewById(R.id.no).performClick();
        assertEquals(View.INVISIBLE, exit.getVisibility());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        editor.findViewById(R.id.yes).performClick();
        assertTrue(editor.isFinishing());
    }
}
