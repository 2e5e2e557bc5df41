/*
 * Exercises LandscapeActivity's background editor under Robolectric; each test opens position 0 of
 * landscape_bg. Tests then click buttons, move seek bars and dispatch timed touch events, and they
 * answer the activities the editor starts: ChooseOption with 21, EraseImage with 3 and a gallery
 * ACTION_PICK with RESULT_OK. Results are read from the top (photo) and bottom (background)
 * ImageViews' bitmaps and the image matrix. They are also read from StickerView1 copies drawn into
 * bitmaps, from the activity's stickerViews list, from toasts and from the file handed to the next
 * screen. Photos are two flat halves, so a flip, filter or erase shows up as a known colour at
 * fixed sample points. The touch helper keeps one running clock for the whole test, so separate
 * gestures are never seen as a double tap.
 */
package com.dalladex.gardenphotoeditor;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;
import static com.dalladex.gardenphotoeditor.TestPictures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dalladex.gardenphotoeditor.Stickercat.StickerView1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

/** The landscape background editor's jobs, driven through its views as a user would. */
@RunWith(RobolectricTestRunner.class)
public class LandscapeActivityTest {
    /**
     * Pointer index 1 shifted into the action's pointer bits, ORed with ACTION_POINTER_DOWN or
     * ACTION_POINTER_UP to report the second finger.
     */
    private static final int SECOND_DOWN = ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT);
    private static final int SECOND_UP = ACTION_POINTER_UP | (1 << ACTION_POINTER_INDEX_SHIFT);
    /**
     * The two half colours. Filter 2 adds 70 red and 100 blue, so LEFT becomes (190,80,140) and
     * RIGHT becomes (110,80,220), the values checked across the tests.
     */
    private static final int LEFT = Color.rgb(120, 80, 40), RIGHT = Color.rgb(40, 80, 120);

    private LandscapeActivity activity;
    private ImageView top, bottom;
    /**
     * Clock value for touch events; touch advances it 1000 ms on each ACTION_DOWN.
     */
    private long time;

    @Before
    public void openTemplate() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LandscapeActivity.class)
                .putExtra("categoryname", "landscape_bg").putExtra("position", 0);
        activity = Robolectric.buildActivity(LandscapeActivity.class, intent).setup().get();
        top = activity.findViewById(R.id.top);
        bottom = activity.findViewById(R.id.bottom);
    }

    @Test
    public void photoFollowsDragPinchAndTwoFingerTurn() throws IOException {
        addPhoto(photo(100, 60));
        // The photo's centre in view coordinates before any gesture, for comparison with its
        // centre after the drag, pinch and turn.
        float[] start = centre();
        touch(top, ACTION_DOWN, 200, 200);
        touch(top, ACTION_MOVE, 230, 220);
        touch(top, ACTION_UP, 230, 220);
        // Fingers spread from 200 to 300, then 400 px apart: scale 0.6 * 400 / 300.
        touch(top, ACTION_DOWN, 100, 200);
        touch(top, SECOND_DOWN, 100, 200, 300, 200);
        touch(top, ACTION_MOVE, 50, 200, 350, 200);
        touch(top, ACTION_MOVE, 0, 200, 400, 200);
        touch(top, SECOND_UP, 0, 200, 400, 200);
        touch(top, ACTION_UP, 0, 200);
        // The line between the fingers turns 30 degrees clockwise about its middle.
        float dx = (float) (100 * Math.cos(Math.toRadians(30))), dy = 50;
        touch(top, ACTION_DOWN, 100, 200);
        touch(top, SECOND_DOWN, 100, 200, 300, 200);
        touch(top, ACTION_MOVE, 200 - dx, 200 - dy, 200 + dx, 200 + dy);
        touch(top, SECOND_UP, 200 - dx, 200 - dy, 200 + dx, 200 + dy);
        touch(top, ACTION_UP, 200 - dx, 200 - dy);

        float[] m = new float[9];
        top.getImageMatrix().getValues(m);
        // The hypot of the scale-x and skew-y terms is the scale whatever the angle: 0.6 · 400 /
        // 300 = 0.8.
        assertEquals(0.8f, Math.hypot(m[Matrix.MSCALE_X], m[Matrix.MSKEW_Y]), 1e-3);
        assertEquals(30f, Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])), 1e-2);
        float[] end = centre();
        // The centre ends up only at the drag's offset (+30, +20), so the pinch and the turn left
        // it where the drag put it.
        assertEquals(start[0] + 30, end[0], 1e-2);
        assertEquals(start[1] + 20, end[1], 1e-2);
    }

    @Test
    public void tappedThumbnailBecomesTheBackgroundAndIsMarked() {
        // The scroll view's single child is the row of 20 thumbnails.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.scrollViewImages)).getChildAt(0);
        assertEquals(20, strip.getChildCount());
        assertNotNull(strip.getChildAt(0).getBackground());
        // Template 1 is the starting background and its thumbnail carries the mark.
        assertTrue(sameImage(R.drawable.landscape_bg_1, shown(bottom)));

        activity.findViewById(R.id.selectsuitbutton).performClick();
        // Child 4 is template landscape_bg_5.
        strip.getChildAt(4).performClick();
        assertTrue(sameImage(R.drawable.landscape_bg_5, shown(bottom)));
        assertNotNull(strip.getChildAt(4).getBackground());
        // Picking a thumbnail moves the mark: the old one's background is cleared.
        assertNull(strip.getChildAt(0).getBackground());
    }

    @Test
    public void filtersRecolourThePhotoAndFilter1RestoresIt() throws IOException {
        Bitmap original = photo(100, 60);
        addPhoto(original);
        activity.findViewById(R.id.effects).performClick();
        // Every filter from 2 to 20 changes the photo's pixels.
        for (int i = 2; i <= 20; i++) {
            filter(i).performClick();
            assertFalse("filter " + i, samePixels(shown(top), original));
        }
        // Filter 2 overlays red 70 and blue 100, from the unfiltered photo each time.
        filter(3).performClick();
        // Filter 3 was applied just before, so these values show that filter 2 starts again from
        // the unfiltered photo instead of stacking.
        filter(2).performClick();
        // (10,30) lies in the LEFT half: 120 + 70 = 190 and 40 + 100 = 140. (90,30) lies in RIGHT:
        // 40 + 70 = 110 and 120 + 100 = 220.
        assertEquals(Color.rgb(190, 80, 140), shown(top).getPixel(10, 30));
        assertEquals(Color.rgb(110, 80, 220), shown(top).getPixel(90, 30));
        filter(1).performClick();
        // Filter1 gives back the exact original, pixel for pixel.
        assertTrue(samePixels(shown(top), original));
    }

    @Test
    public void flipsMirrorThePhotoAndTheBackground() throws IOException {
        addPhoto(photo(100, 60));
        filter(2).performClick();
        activity.findViewById(R.id.flipview).performClick();
        // After the flip, (10,30) shows the filtered RIGHT half, so the flip is applied to the
        // filtered picture.
        assertEquals(Color.rgb(110, 80, 220), shown(top).getPixel(10, 30));
        filter(1).performClick();
        // Filter1 drops the colour change but keeps the flip.
        assertEquals(RIGHT, shown(top).getPixel(10, 30));

        Bitmap before = shown(bottom);
        activity.findViewById(R.id.bg_flipview).performClick();
        Bitmap after = shown(bottom);
        int w = before.getWidth();
        // A horizontal mirror sends column x to w - 1 - x, so x = 3 lands on w - 4.
        assertEquals(before.getPixel(3, 20), after.getPixel(w - 4, 20));
        assertEquals(before.getPixel(w / 3, 50), after.getPixel(w - 1 - w / 3, 50));
        // The ground along the bottom lies on the template's left: the flip shows.
        int ground = before.getHeight() - 4;
        assertNotEquals(before.getPixel(3, ground), after.getPixel(3, ground));
    }

    @Test
    public void blurSliderBlursTheBackgroundAndZeroIsSharp() {
        Bitmap sharp = shown(bottom);
        activity.findViewById(R.id.blur_button).performClick();
        SeekBar blur = activity.findViewById(R.id.blur_seekbar);
        assertEquals(View.VISIBLE, blur.getVisibility());
        // setProgress calls the bar's change listener, so the background is blurred without any
        // touch on the bar.
        blur.setProgress(40);
        assertFalse(samePixels(shown(bottom), sharp));
        // A blur of 0 gives back exactly the sharp pixels.
        blur.setProgress(0);
        assertTrue(samePixels(shown(bottom), sharp));
    }

    @Test
    public void opacitySliderFadesThePhotoAndFiltersAndTouchesKeepIt() throws IOException {
        addPhoto(photo(100, 60));
        assertEquals(255, top.getImageAlpha());
        activity.findViewById(R.id.opacitybutton).performClick();
        SeekBar opacity = activity.findViewById(R.id.opacity);
        assertEquals(View.VISIBLE, opacity.getVisibility());
        // Progress 100 gives an image alpha of 130; the checks after it show that a filter and a
        // tap keep that value.
        opacity.setProgress(100);
        assertEquals(130, top.getImageAlpha());
        filter(5).performClick();
        tap(top, 150, 150);
        assertEquals(130, top.getImageAlpha());
    }

    @Test
    public void erasedPhotoComesBackWithItsFilterAndOpacity() throws IOException {
        Bitmap original = photo(100, 60);
        addPhoto(original);
        filter(2).performClick();
        ((SeekBar) activity.findViewById(R.id.opacity)).setProgress(100);

        Intent erase = eraseRequest();
        // EraseImage receives the unfiltered photo, even though filter 2 is showing.
        assertTrue(samePixels(decode(new File(erase.getStringExtra("image_Uri"), "temp_img.png")), original));
        // The eraser's answer: the left half cleared to transparent and the right half kept as
        // RIGHT.
        Bitmap erased = halves(100, 60, Color.TRANSPARENT, RIGHT);
        shadowOf(activity).receiveResult(erase, 3, new Intent().putExtra("image_Uri", folder("erased", erased)));

        Bitmap shown = shown(top);
        int w = shown.getWidth(), h = shown.getHeight();
        assertEquals(0, Color.alpha(shown.getPixel(w / 8, h / 2)));
        // The filter is applied again to the erased picture, and the opacity stays at 130.
        assertEquals(Color.rgb(110, 80, 220), shown.getPixel(w * 7 / 8, h / 2));
        assertEquals(130, top.getImageAlpha());
    }

    @Test
    public void copiesKeepTheirOwnFilterOpacityFlipAndEraseAndCanBeDeleted() throws IOException {
        addPhoto(photo(100, 60));
        ViewGroup root = activity.findViewById(R.id.rootRelative);
        SeekBar opacity = activity.findViewById(R.id.opacity);
        duplicate();
        duplicate();
        // Each duplicate is added as a new last child of the root, so the two copies are the last
        // two children.
        StickerView1 first = (StickerView1) root.getChildAt(root.getChildCount() - 2);
        StickerView1 second = (StickerView1) root.getChildAt(root.getChildCount() - 1);
        float cx = root.getWidth() / 2f, cy = root.getHeight() / 2f;
        // The second copy is being edited: a filter, opacity 130 and a flip go to it alone.
        filter(2).performClick();
        opacity.setProgress(100);
        activity.findViewById(R.id.flipview).performClick();
        // Drag it aside, then pick the first copy underneath and the second again.
        touch(root, ACTION_DOWN, cx, cy);
        touch(root, ACTION_MOVE, cx, cy + 100);
        touch(root, ACTION_UP, cx, cy + 100);
        // A tap at the centre picks the first copy, which still lies there, and a tap 100 px below
        // picks the second again, so each copy's own settings can be checked.
        tap(root, cx, cy);
        tap(root, cx, cy + 100);
        assertEquals(255, first.getOpacity());
        assertEquals(130, second.getOpacity());
        // The first copy is unfiltered and unflipped: LEFT shows to the left of its centre.
        assertEquals(LEFT, pixel(first, cx - 40, cy));
        // The second copy is flipped and carries filter 2, so RIGHT, recoloured, shows on its
        // left. assertColour allows for rounding from its faded pixels.
        assertColour(Color.rgb(110, 80, 220), pixel(second, cx - 40, cy + 100));
        assertColour(Color.rgb(190, 80, 140), pixel(second, cx + 40, cy + 100));
        // The main photo is untouched by the edits made to the copy.
        assertEquals(LEFT, shown(top).getPixel(10, 30));

        // Its erase round trip keeps its filter and opacity.
        Intent erase = eraseRequest();
        // The copy goes to the eraser flipped but unfiltered, so RIGHT is at (10,30).
        assertEquals(RIGHT, decode(new File(erase.getStringExtra("image_Uri"), "temp_img.png")).getPixel(10, 30));
        Bitmap erased = halves(100, 60, RIGHT, Color.TRANSPARENT);
        shadowOf(activity).receiveResult(erase, 3, new Intent().putExtra("image_Uri", folder("erased", erased)));
        assertColour(Color.rgb(110, 80, 220), pixel(second, cx - 40, cy + 100));
        assertEquals(0, Color.alpha(pixel(second, cx + 40, cy + 100)));
        assertEquals(130, second.getOpacity());

        // Up to six copies; the red corner deletes the one picked.
        for (int i = 2; i < 7; i++) {
            duplicate();
        }
        assertEquals("Please remove some images to add new images", ShadowToast.getTextOfLatestToast());
        assertEquals(6, activity.stickerViews.size());
        StickerView1 last = (StickerView1) root.getChildAt(root.getChildCount() - 1);
        float[] corner = stickerCorner(root);
        // Copies are placed at the centre, so this tap picks the newest one there; the corner tap
        // then hits its delete control.
        tap(root, cx, cy);
        tap(root, corner[0], corner[1]);
        assertEquals(5, activity.stickerViews.size());
        // indexOfChild returns -1, so the deleted copy's view has left the root.
        assertEquals(-1, root.indexOfChild(last));
    }

    @Test
    public void replacingThePhotoAsksFirstThenDropsTheCopies() throws IOException {
        addPhoto(photo(100, 60));
        ViewGroup root = activity.findViewById(R.id.rootRelative);
        int views = root.getChildCount();
        duplicate();
        activity.findViewById(R.id.addimage).performClick();
        View ask = activity.findViewById(R.id.show_layout);
        assertEquals(View.VISIBLE, ask.getVisibility());
        // While the question panel is showing, no ChooseOption has been started.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        activity.findViewById(R.id.no).performClick();
        // "No" keeps the copy, so the root still has one extra child.
        assertEquals(views + 1, root.getChildCount());

        activity.findViewById(R.id.addimage).performClick();
        activity.findViewById(R.id.yes).performClick();
        // "Yes" drops the copy before ChooseOption is answered.
        assertEquals(views, root.getChildCount());
        answerChooseOption(photo(40, 80));
        // The new 40 px wide photo is showing, centred on the display.
        assertEquals(40, shown(top).getWidth());
        float[] c = centre();
        assertEquals(activity.displayWidth / 2f, c[0], 1e-2);
        assertEquals(activity.displayHeight / 2f, c[1], 1e-2);
        // An answer that is no picture is refused: the photo stays and still takes a filter.
        activity.findViewById(R.id.addimage).performClick();
        Intent choose = shadowOf(activity).getNextStartedActivityForResult().intent;
        // This editor reads the chosen folder under "imagesel_Uri".
        shadowOf(activity).receiveResult(choose, 21, new Intent().putExtra("imagesel_Uri", notAPicture("chosen")));
        assertEquals("InCompatible image", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.Filter1).performClick();
        // After the refusal and Filter1, the 40 px photo is still the one shown.
        assertEquals(40, shown(top).getWidth());
    }

    @Test
    public void continueWritesTheCompositionWithoutEditFramesAndOpensTheStickerScreen() throws IOException {
        addPhoto(photo(100, 60));
        duplicate();
        activity.findViewById(R.id.shareimagebutton).performClick();
        // Lets the work posted by the Continue click run so the sticker screen gets started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerAndTextViewActivity.class.getName(), next.getComponent().getClassName());
        Bitmap saved = decode(new File(next.getStringExtra("imageToShare-uri"), "temp_img.png"));
        View root = activity.findViewById(R.id.rootRelative);
        assertEquals(root.getWidth(), saved.getWidth());
        assertEquals(root.getHeight(), saved.getHeight());
        float[] c = centre();
        // 20 px left of the photo's centre lies in its LEFT half.
        assertEquals(LEFT, saved.getPixel((int) c[0] - 20, (int) c[1]));
        float[] corner = stickerCorner(root);
        // Where a copy's delete control would be drawn, the saved picture has no red.
        assertTrue(saved.getPixel((int) corner[0], (int) corner[1]) != Color.RED);
        // The duplicate sits at the root's centre, so its LEFT half shows 20 px left of the
        // middle.
        assertEquals(LEFT, saved.getPixel(root.getWidth() / 2 - 20, root.getHeight() / 2));
        Robolectric.buildActivity(StickerAndTextViewActivity.class, next).setup();
    }

    @Test
    public void backAsksToLeaveNoStaysYesLeaves() {
        View ask = activity.findViewById(R.id.exit_layout);
        activity.onBackPressed();
        assertEquals(View.VISIBLE, ask.getVisibility());
        activity.findViewById(R.id.no_exit).performClick();
        assertEquals(View.INVISIBLE, ask.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        activity.findViewById(R.id.yes_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void galleryPictureBecomesTheBackgroundOnlyWhenWide() throws IOException {
        Bitmap sharp = shown(bottom);
        // A 40x80 picture is taller than wide and is refused, leaving the background unchanged.
        pickFromGallery(photo(40, 80));
        assertEquals("Width of image should be greater than height", ShadowToast.getTextOfLatestToast());
        assertTrue(samePixels(shown(bottom), sharp));
        pickFromGallery(photo(80, 40));
        // The wide picture replaces the background, and the gallery button gets a background as
        // its mark.
        assertEquals(LEFT, shown(bottom).getPixel(10, 10));
        assertNotNull(activity.findViewById(R.id.Gallery_ImageSe).getBackground());
    }

    // ---- set-up shared by the tests ----

    /** A w x h photo: left half LEFT, right half RIGHT. */
    private static Bitmap photo(int w, int h) {
        return halves(w, h, LEFT, RIGHT);
    }

    private static Bitmap halves(int w, int h, int left, int right) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(left);
        // Columns from w / 2 up get `right`; for w = 100 that is 50 to 99.
        for (int x = w / 2; x < w; x++) {
            for (int y = 0; y < h; y++) {
                b.setPixel(x, y, right);
            }
        }
        return b;
    }

    private void addPhoto(Bitmap photo) throws IOException {
        activity.findViewById(R.id.addimage).performClick();
        answerChooseOption(photo);
    }

    /** Answers the ChooseOption the editor started, as ChooseOption does: 21 with the folder. */
    private void answerChooseOption(Bitmap photo) throws IOException {
        // Robolectric removes this launch from its queue, so each answer needs a fresh click that
        // started ChooseOption.
        Intent choose = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ChooseOption.class.getName(), choose.getComponent().getClassName());
        assertEquals("landscape_bg", choose.getStringExtra("categoryname"));
        shadowOf(activity).receiveResult(choose, 21, new Intent().putExtra("imagesel_Uri", folder("chosen", photo)));
    }

    private void pickFromGallery(Bitmap picture) throws IOException {
        activity.findViewById(R.id.Gallery_ImageSe).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The URI points at temp_img.png inside the folder that folder() returned.
        Uri uri = Uri.fromFile(new File(folder("gallery", picture), "temp_img.png"));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Taps Erase and, after the editor's delay, returns the EraseImage request it started. */
    private Intent eraseRequest() {
        activity.findViewById(R.id.erase).performClick();
        // 1.5 s of idling covers the editor's delay before it starts EraseImage.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent erase = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(EraseImage.class.getName(), erase.getComponent().getClassName());
        return erase;
    }

    private void duplicate() {
        activity.findViewById(R.id.duplicateimage).performClick();
        // Runs work the duplicate click posted to the main looper, so the new copy exists before
        // the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Top-left corner (the delete control) of a 100 x 60 copy as placed: centred, fitted into half the root. */
    private static float[] stickerCorner(View root) {
        // The 100x60 copy is fitted into half the root. Example: for a 400x600 root, scale =
        // min(2, 5) = 2 and the copy is 200x120, so its corner sits at (100, 240).
        float scale = Math.min(root.getWidth() / 200f, root.getHeight() / 120f);
        return new float[]{root.getWidth() / 2f - 50 * scale, root.getHeight() / 2f - 30 * scale};
    }

    private View filter(int n) {
        return activity.findViewById(activity.getResources().getIdentifier("Filter" + n, "id", activity.getPackageName()));
    }

    private static Bitmap shown(ImageView view) {
        // Returns the drawable's own bitmap, unscaled and without the image matrix; the cast fails
        // if the view holds another kind of drawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** The template drawable, scaled to the shown bitmap's size, has its pixels. */
    private boolean sameImage(int drawable, Bitmap shown) {
        Bitmap template = BitmapFactory.decodeResource(activity.getResources(), drawable);
        // The template is scaled with filtering to the shown size before the pixel comparison.
        return samePixels(Bitmap.createScaledBitmap(template, shown.getWidth(), shown.getHeight(), true), shown);
    }

    /** Same size and ARGB values (Bitmap.sameAs also compares the hasAlpha flag). */
    private static boolean samePixels(Bitmap a, Bitmap b) {
        return a.getWidth() == b.getWidth() && a.getHeight() == b.getHeight() && Arrays.equals(argb(a), argb(b));
    }

    private static int[] argb(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        // Reads every pixel in row order, using the bitmap width as the stride.
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    /** Where the photo's centre is on screen. */
    private float[] centre() {
        Bitmap b = shown(top);
        float[] p = {b.getWidth() / 2f, b.getHeight() / 2f};
        // Maps the bitmap's centre through the image matrix into the view's coordinates.
        top.getImageMatrix().mapPoints(p);
        return p;
    }

    /** What the view draws at (x, y). */
    private static int pixel(View view, float x, float y) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the whole view, children and their transforms included, so (x, y) is in the view's
        // own coordinates.
        view.draw(new Canvas(b));
        return b.getPixel((int) x, (int) y);
    }

    /** Same red, green and blue within 3 (a faded copy's pixels come back rounded). */
    private static void assertColour(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 3);
        assertEquals(Color.green(expected), Color.green(actual), 3);
        assertEquals(Color.blue(expected), Color.blue(actual), 3);
    }

    private void tap(View view, float x, float y) {
        touch(view, ACTION_DOWN, x, y);
        touch(view, ACTION_UP, x, y);
    }

    /** One pointer per (x, y) pair; each gesture starts 1 s after the last, so no double tap. */
    private void touch(View view, int action, float... xy) {
        // Only ACTION_DOWN moves the clock, so every event of one gesture carries the same value
        // into fingers.
        if (action == ACTION_DOWN) {
            time += 1000;
        }
        view.dispatchTouchEvent(fingers(time, action, xy));
    }
}
