/*
 * Drives PortraitActivity under Robolectric through its real views. Each test opens the editor
 * with a template kind and position, as CategoryActivity would, and feeds it the striped 120x180
 * photo by answering the ChooseOption request. It then taps, touches or moves sliders and checks
 * the pixels, matrices, alphas, child views and started screens that result. The photo is shown at
 * 273x409, so the point 136,204 is its centre and lies in colour A, while a flip puts the B stripe
 * on the left. Screens started from worker threads are awaited by polling the main looper, and
 * pictures travel in folders passed through intent extras.
 */
package com.dalladex.gardenphotoeditor;

import static com.dalladex.gardenphotoeditor.TestPictures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalladex.gardenphotoeditor.Stickercat.StickerView1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The portrait editor's jobs, in frames mode (portrait_frame) and background mode (portrait_bg). */
@RunWith(RobolectricTestRunner.class)
public class PortraitActivityTest {
    /**
     * Colour A fills the test photo and colour B its right-quarter stripe, so any flip, filter or
     * erase shows up as a change between the two at known points.
     */
    private static final int A = Color.rgb(100, 120, 140), B = Color.rgb(20, 200, 60);
    /**
     * Reassigned by each open call; a test that opens twice works on the second editor from then
     * on.
     */
    private PortraitActivity activity;

    /** Opens the editor as CategoryActivity does: the template kind and its zero-based position. */
    private void open(String kind, int position) {
        // The extras carry the template kind and its zero-based index, which the editor uses to
        // pick the frame or background and to mark its thumbnail.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortraitActivity.class)
                .putExtra("categoryname", kind).putExtra("position", position);
        // setup runs the lifecycle through resume, so the views are laid out and can be found as
        // soon as this returns.
        activity = Robolectric.buildActivity(PortraitActivity.class, intent).setup().get();
    }

    /** A 120x180 photo of colour A with a B stripe down its right quarter. */
    private static Bitmap photo() {
        Bitmap bitmap = Bitmap.createBitmap(120, 180, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(A);
        // Columns 90 to 119 are the right quarter of the 120 width; scaled to 273 wide the stripe
        // starts near x 204.75 (90 * 273 / 120), leaving the centre column 136 in A.
        for (int y = 0; y < 180; y++) for (int x = 90; x < 120; x++) bitmap.setPixel(x, y, B);
        return bitmap;
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
    }

    /** Taps the add-photo control and answers ChooseOption with code 21 and the photo's folder. */
    private void addPhoto(int button, Bitmap photo) throws IOException {
        click(button);
        // The add-photo tap must have requested a result from ChooseOption; taking that request
        // here also lets the reply below be matched to it.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ChooseOption.class.getName(), chooser.getComponent().getClassName());
        // Result code 21 with the imagesel_Uri extra is how the editor expects a chosen picture to
        // come back.
        shadowOf(activity).receiveResult(chooser, 21, new Intent().putExtra("imagesel_Uri", folder("chosen", photo)));
        // Clearing the queue keeps this start from being mistaken later for one that awaitStarted
        // or peekNextStartedActivityForResult looks for.
        shadowOf(activity).clearNextStartedActivities();
    }

    /** Waits for the screen that a worker thread starts through runOnUiThread. */
    private Intent awaitStarted() throws InterruptedException {
        // Polls for up to 1000 rounds of 10 ms, about ten seconds, idling the main looper each
        // round so that the worker's runOnUiThread post actually runs and starts the screen.
        for (int i = 0; i < 1000 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Bitmap shown(View imageView) {
        // Reads the bitmap behind the ImageView's drawable; the cast fails if the view holds any
        // drawable other than a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
    }

    private Bitmap photoShown() {
        return shown(view(R.id.originalimage));
    }

    private static void touch(View view, int action, float... xy) {
        // One call sends one event; the coordinates in xy come in x,y pairs, one pair per finger.
        view.dispatchTouchEvent(fingers(0, action, xy));
    }

    private List<StickerView1> copies() {
        List<StickerView1> copies = new ArrayList<>();
        // Copies made by the duplicate tool are StickerView1 children of root_layout, gathered in
        // child order.
        ViewGroup root = (ViewGroup) view(R.id.root_layout);
        for (int i = 0; i < root.getChildCount(); i++)
            if (root.getChildAt(i) instanceof StickerView1) copies.add((StickerView1) root.getChildAt(i));
        return copies;
    }

    /**
     * ACTION_POINTER_DOWN with pointer index 1 shifted into the index bits: a second finger going
     * down while the first stays.
     */
    private static final int PD = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    /**
     * Checks that a one-finger drag translates the photo's image matrix and that two fingers scale
     * and rotate it, reading the matrix values before and after.
     */
    @Test
    public void photoFollowsDragPinchAndTwoFingerTurn() throws Exception {
        open("portrait_frame", 0);
        addPhoto(R.id.addimage, photo());
        // Through root_layout, so the touches pass the frame lying over the photo.
        View root = view(R.id.root_layout);
        ImageView image = (ImageView) view(R.id.originalimage);
        float[] v0 = new float[9], v = new float[9];
        // v0 holds the starting matrix, so the drag is checked as a difference, whatever the
        // photo's first placement.
        image.getImageMatrix().getValues(v0);
        touch(root, MotionEvent.ACTION_DOWN, 100, 100);
        touch(root, MotionEvent.ACTION_MOVE, 130, 140);
        touch(root, MotionEvent.ACTION_UP, 130, 140);
        image.getImageMatrix().getValues(v);
        // The drag from 100,100 to 130,140 must shift the translation by exactly 30 and 40.
        assertEquals(30, v[Matrix.MTRANS_X] - v0[Matrix.MTRANS_X], 1e-3);
        assertEquals(40, v[Matrix.MTRANS_Y] - v0[Matrix.MTRANS_Y], 1e-3);
        // Fingers 200 px apart spread to 500 px (the first step starts the scaling): scale 2.
        touch(root, MotionEvent.ACTION_DOWN, 30, 200);
        touch(root, PD, 30, 200, 230, 200);
        // This first move puts the fingers 250 apart, which becomes the base; the next move to 500
        // apart gives 500 / 250 = 2.
        touch(root, MotionEvent.ACTION_MOVE, 5, 200, 255, 200);
        touch(root, MotionEvent.ACTION_MOVE, -120, 200, 380, 200);
        // Lifting ends the gesture, so the next one starts fresh while the scale of 2 stays in the
        // matrix.
        touch(root, MotionEvent.ACTION_UP, -120, 200);
        // The second finger turns 30 degrees clockwise about the first.
        touch(root, MotionEvent.ACTION_DOWN, 30, 200);
        touch(root, PD, 30, 200, 230, 200);
        // The second finger goes to 203.2,300, which is 173.2 right of and 100 below the first:
        // still 200 away, at atan2(100, 173.2) = 30 degrees, so only the angle changes.
        touch(root, MotionEvent.ACTION_MOVE, 30, 200, 30 + 200 * (float) Math.cos(Math.PI / 6), 300);
        image.getImageMatrix().getValues(v);
        // For scale s and angle t the matrix holds s cos t and s sin t in MSCALE_X and MSKEW_Y, so
        // their hypotenuse gives s = 2 and their atan2 gives t = 30.
        assertEquals(2, Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]), 1e-3);
        assertEquals(30, Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X])), 1e-2);
    }

    private ViewGroup strip() {
        // The scroll view's first child is the row of template thumbnails.
        return (ViewGroup) ((ViewGroup) view(R.id.frames_scrollview)).getChildAt(0);
    }

    /** Only the thumbnail of the open template is marked. */
    private void assertMarked(int index) {
        // Checks the first 20 thumbnails; a non-null background is what marks one.
        for (int i = 0; i < 20; i++) assertEquals("thumb " + i, i == index, strip().getChildAt(i).getBackground() != null);
    }

    /**
     * In each mode both the opening position and a later thumbnail tap set the shown frame or
     * background and move the mark.
     */
    @Test
    public void thumbnailStripSwitchesFrameOrBackgroundAndMarksIt() {
        open("portrait_frame", 0);
        assertMarked(0);
        assertEquals(0xFFD86E41, shown(view(R.id.frame_image)).getPixel(2, 2)); // portrait_frame_1's border
        // Tapping thumbnail 2 switches to the third frame of the same kind without reopening the
        // editor.
        strip().getChildAt(2).performClick();
        assertEquals(0xFFD8C941, shown(view(R.id.frame_image)).getPixel(2, 2)); // portrait_frame_3's
        assertMarked(2);

        // Reopening replaces activity, so from here view and strip read the background-mode
        // editor.
        open("portrait_bg", 2);
        assertMarked(2);
        Bitmap background = shown(view(R.id.background_image));
        // The centre pixel tells the backgrounds apart; no photo has been added in this editor.
        assertEquals(0xFFD8C941, background.getPixel(background.getWidth() / 2, background.getHeight() / 2));
        strip().getChildAt(4).performClick();
        background = shown(view(R.id.background_image));
        assertEquals(0xFF8CD841, background.getPixel(background.getWidth() / 2, background.getHeight() / 2));
        assertMarked(4);
    }

    /**
     * Runs presets 20 down to 1 on one photo, so each is checked after whatever the previous one
     * left, and preset 1 must restore the untouched pixels.
     */
    @Test
    public void eachFilterPresetChangesThePixelsAsItSaysAndPresetOneRestores() throws Exception {
        open("portrait_frame", 0);
        addPhoto(R.id.addimage, photo());
        // Colour A (100,120,140) at the photo's centre after each preset; -1 = checked apart.
        int[][] rgb = {{100, 120, 140}, {170, 120, 240}, {120, 140, 140}, {94, 118, 142}, {130, 150, 170},
                {100, 160, 240}, {150, 170, 190}, {110, 220, 220}, {130, 170, 140}, {180, 120, 190},
                {200, 170, 140}, {100, 120, 240}, {200, 170, 140}, {130, 120, 220}, {100, 120, 140},
                {159, -1, -1}, {180, 120, 140}, {100, 180, 140}, {200, -1, -1}, {34, 120, 206}};
        // Descending order puts preset 1 last, so the final sameAs check can show it undoes every
        // other preset.
        for (int n = 20; n >= 1; n--) {
            // The button ids Filter1 to Filter20 are looked up by name at run time.
            click(activity.getResources().getIdentifier("Filter" + n, "id", activity.getPackageName()));
            Bitmap shown = photoShown();
            // 136,204 is the centre of the 273x409 shown photo and lies in colour A.
            int p = shown.getPixel(136, 204);
            assertEquals("preset " + n, rgb[n - 1][0], Color.red(p));
            if (rgb[n - 1][1] >= 0) {
                assertEquals("preset " + n, rgb[n - 1][1], Color.green(p));
                assertEquals("preset " + n, rgb[n - 1][2], Color.blue(p));
            } else {
                // Presets whose row holds -1 (16 and 19) are checked for exact red only, and for
                // green above 159 with blue above green.
                assertTrue("tone curve lifts " + n, Color.green(p) > 159 && Color.blue(p) > Color.green(p));
            }
            // Preset 15 also darkens the corner pixel 0,0 to a red below 30.
            if (n == 15) assertTrue("vignette darkens the corner", Color.red(shown.getPixel(0, 0)) < 30);
            // Filters leave the photo's opacity alone: it stays fully opaque after every preset.
            assertEquals(255, ((ImageView) view(R.id.originalimage)).getImageAlpha());
        }
        // After preset 1 the photo equals a bilinear scale of the original to 273x409.
        assertTrue(photoShown().sameAs(Bitmap.createScaledBitmap(photo(), 273, 409, true)));
    }

    /**
     * Flips the added photo in frame mode and in background mode, and separately the bundled
     * background, then checks that each tool's label stays readable.
     */
    @Test
    public void flipMirrorsThePhotoInBothModesAndTheBackground() throws Exception {
        open("portrait_frame", 0);
        addPhoto(R.id.addimage, photo());
        click(R.id.flip);
        // After a mirror the B stripe is at the left edge (x 5) and A at the right (x 268).
        assertEquals(B, photoShown().getPixel(5, 200));
        assertEquals(A, photoShown().getPixel(268, 200));
        assertWordShown(R.id.flip_text);

        open("portrait_bg", 0);
        addPhoto(R.id.addimage_bg, photo());
        click(R.id.flip_bgcat);
        assertEquals(B, photoShown().getPixel(5, 200));
        // The bundled background's ground lies on its left: the flip moves it to the right.
        Bitmap before = shown(view(R.id.background_image));
        int w = before.getWidth(), y = before.getHeight() - 5;
        click(R.id.flip_framebg);
        Bitmap after = shown(view(R.id.background_image));
        // A mirror maps column 5 to column w - 1 - 5 = w - 6; the row 5 above the bottom is used
        // because the ground there differs from left to right.
        assertEquals(before.getPixel(5, y), after.getPixel(w - 6, y));
        assertNotEquals(before.getPixel(5, y), after.getPixel(5, y));
        assertWordShown(R.id.flip_bgcat_text);
        assertWordShown(R.id.flip_framebg_text);
    }

    /** The tool's label keeps a whole line inside the tool bar, whichever icon the code swapped in. */
    private void assertWordShown(int label) {
        // Idling lets the pending layout pass run, so heights and bottoms are current.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = (TextView) view(label);
        // The label must be at least one line tall and end within its parent bar.
        assertTrue(text.getHeight() >= text.getLineHeight());
        assertTrue(text.getBottom() <= ((View) text.getParent()).getHeight());
    }

    /**
     * Blurs the background through the slider and checks that progress 0 gives back the sharp
     * picture.
     */
    @Test
    public void blurSliderBlursTheBackgroundAndZeroIsSharp() {
        open("portrait_bg", 0);
        Bitmap sharp = shown(view(R.id.background_image));
        // The blur tool reveals the seek bar; each progress change redraws the background.
        click(R.id.blur_image);
        SeekBar bar = (SeekBar) view(R.id.blur_seekbar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.setProgress(40);
        Bitmap blurred = shown(view(R.id.background_image));
        // Near the edge of the dark bottom band (row 305 of 409) the colours mix; far from it
        // nothing changes.
        assertTrue(blurred.getPixel(136, 305) != sharp.getPixel(136, 305));
        // Row 200 lies far from the band edge, so the blur must leave it unchanged.
        assertEquals(sharp.getPixel(136, 200), blurred.getPixel(136, 200));
        bar.setProgress(0);
        // Progress 0 must give back the sharp pixel exactly.
        assertEquals(sharp.getPixel(136, 305), shown(view(R.id.background_image)).getPixel(136, 305));
    }

    /**
     * Progress 100 on the opacity bar gives an image alpha of 130, the value later tests also
     * expect after this same move.
     */
    @Test
    public void opacitySliderSetsThePhotoAlpha() throws Exception {
        open("portrait_bg", 0);
        addPhoto(R.id.addimage_bg, photo());
        click(R.id.adjust);
        SeekBar bar = (SeekBar) view(R.id.barOpacity);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.setProgress(100);
        assertEquals(130, ((ImageView) view(R.id.originalimage)).getImageAlpha());
    }

    /** Clicks the eraser and answers EraseImage with the sent picture, its top quarter erased. */
    private Bitmap eraseTopQuarter() throws Exception {
        click(R.id.eraser);
        // The eraser starts EraseImage from a worker thread, so the start is awaited rather than
        // read at once.
        Intent erase = awaitStarted();
        assertEquals(EraseImage.class.getName(), erase.getComponent().getClassName());
        // The editor writes the picture as temp_img.png inside the folder named by image_Uri.
        Bitmap sent = decode(new File(erase.getStringExtra("image_Uri"), "temp_img.png"));
        Bitmap erased = sent.copy(Bitmap.Config.ARGB_8888, true);
        // Rows from 0 up to a quarter of the height become fully transparent in a mutable copy.
        for (int y = 0; y < erased.getHeight() / 4; y++)
            for (int x = 0; x < erased.getWidth(); x++) erased.setPixel(x, y, Color.TRANSPARENT);
        // Result code 3 with image_Uri naming the erased picture's folder is the reply the editor
        // reads.
        shadowOf(activity).receiveResult(erase, 3, new Intent().putExtra("image_Uri", folder("erased", erased)));
        // Returns the picture as sent, before the erase, so callers can check what the editor
        // handed over.
        return sent;
    }

    /**
     * Sets filter 2 and opacity, pinches, erases, and checks that the erased photo comes back with
     * both settings kept.
     */
    @Test
    public void eraseRoundTripPutsTheErasedPhotoBackWithItsFilterAndOpacity() throws Exception {
        open("portrait_bg", 0);
        addPhoto(R.id.addimage_bg, photo());
        // Filter 2 turns colour A into 170,120,240, as in the preset table.
        click(R.id.Filter2);
        ((SeekBar) view(R.id.barOpacity)).setProgress(100);
        // A level two-finger pinch on the photo (it also feeds the shove detector) keeps the opacity.
        View image = view(R.id.originalimage);
        touch(image, MotionEvent.ACTION_DOWN, 30, 200);
        touch(image, PD, 30, 200, 230, 200);
        touch(image, MotionEvent.ACTION_MOVE, 20, 210, 240, 210);
        touch(image, MotionEvent.ACTION_UP, 20, 210);
        // The erase round trip comes after the filter and the pinch, so both must survive it.
        Bitmap sent = eraseTopQuarter();
        assertEquals(A, sent.getPixel(136, 204)); // the unfiltered photo goes to the eraser
        // Row 10 lies in the erased top quarter, so its alpha is 0.
        assertEquals(0, Color.alpha(photoShown().getPixel(136, 10)));
        // The centre shows filter 2's colour again, applied to the erased picture.
        assertEquals(Color.rgb(170, 120, 240), photoShown().getPixel(136, 204));
        // 130 is the alpha set by progress 100 before the erase.
        assertEquals(130, ((ImageView) view(R.id.originalimage)).getImageAlpha());
    }

    /** The copy's centre pixel as drawn (its alpha is the copy's opacity). */
    private static int drawnCentre(StickerView1 copy) {
        // A fresh ARGB bitmap starts transparent, so the centre pixel's alpha comes only from how
        // the copy draws itself.
        Bitmap bitmap = Bitmap.createBitmap(copy.getWidth(), copy.getHeight(), Bitmap.Config.ARGB_8888);
        copy.draw(new Canvas(bitmap));
        return bitmap.getPixel(copy.getWidth() / 2, copy.getHeight() / 2);
    }

    private static void assertNear(int expected, int pixel) {
        // Compares blue, green, red and alpha one byte at a time (shifts 0, 8, 16, 24), allowing
        // each to differ by up to 2; the failure message shows the pixel in hex.
        for (int shift = 0; shift <= 24; shift += 8)
            assertTrue(Integer.toHexString(pixel), Math.abs((expected >>> shift & 0xFF) - (pixel >>> shift & 0xFF)) <= 2);
    }

    /**
     * Two copies get separate filters, opacities, flip and erase while the original photo keeps
     * its own; the current copy is then deleted by its control, and copies stop at six.
     */
    @Test
    public void duplicatesUpToSixEachWithItsOwnFilterOpacityFlipEraseAndDelete() throws Exception {
        open("portrait_bg", 0);
        addPhoto(R.id.addimage_bg, photo());
        SeekBar opacity = (SeekBar) view(R.id.barOpacity);
        // Duplicating makes the new copy current, so the filter and opacity that follow go to it
        // and not to the photo.
        click(R.id.duplicateimage);
        StickerView1 first = copies().get(0);
        click(R.id.Filter2);
        opacity.setProgress(100);
        click(R.id.duplicateimage);
        StickerView1 second = copies().get(1);
        // Filter 7, flip, erase and opacity 50 all go to the second copy, now current.
        click(R.id.Filter7);
        click(R.id.flip_bgcat);
        eraseTopQuarter();
        opacity.setProgress(50);
        // Touching the copy makes it current again; its opacity stays.
        View root = view(R.id.root_layout);
        touch(root, MotionEvent.ACTION_DOWN, 136, 204);
        touch(root, MotionEvent.ACTION_UP, 136, 204);
        // Progress 50 gave the copy opacity 80, and touching it must not reset that.
        assertEquals(80, second.getOpacity());

        // Filter 2 on A gives 170,120,240, drawn at alpha 130 from progress 100.
        assertNear(Color.argb(130, 170, 120, 240), drawnCentre(first));
        // The first copy was not flipped, so its left edge still shows A.
        assertEquals(A, first.getBitmap().getPixel(5, 200));
        assertNear(Color.argb(80, 150, 170, 190), drawnCentre(second)); // filter 7 again after the erase
        assertEquals(B, second.getBitmap().getPixel(5, 200));
        assertEquals(0, Color.alpha(second.getBitmap().getPixel(136, 10)));
        // The original photo has no filter and full opacity, since every change went to a copy.
        assertEquals(A, photoShown().getPixel(136, 204));
        assertEquals(255, ((ImageView) view(R.id.originalimage)).getImageAlpha());

        // The red control at the current copy's top-left corner deletes it.
        touch(root, MotionEvent.ACTION_DOWN, 68.25f, 102.25f);
        assertEquals(1, copies().size());
        assertEquals(first, copies().get(0));
        // Starting from one copy, the first five taps bring the count to six and the sixth tap is
        // refused with a toast.
        for (int i = 0; i < 6; i++) click(R.id.duplicateimage);
        assertEquals(6, copies().size());
        assertEquals("Please remove some images to add new images", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Choosing a new photo while copies exist first shows a prompt; No keeps the copies, and Yes
     * opens the chooser and drops them.
     */
    @Test
    public void replacingThePhotoAsksFirstAndYesRemovesTheDuplicates() throws Exception {
        open("portrait_bg", 0);
        addPhoto(R.id.addimage_bg, photo());
        click(R.id.duplicateimage);
        click(R.id.addimage_bg);
        assertEquals(View.VISIBLE, view(R.id.show_layout).getVisibility());
        // No chooser is requested until the prompt is answered.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
        click(R.id.no);
        assertEquals(View.INVISIBLE, view(R.id.show_layout).getVisibility());
        assertEquals(1, copies().size());
        click(R.id.addimage_bg);
        Bitmap other = Bitmap.createBitmap(120, 180, Bitmap.Config.ARGB_8888);
        other.eraseColor(B);
        // Tapping Yes is what sends the ChooseOption request here, so addPhoto answers it with the
        // all-B picture.
        addPhoto(R.id.yes, other);
        assertEquals(0, copies().size());
        assertEquals(B, photoShown().getPixel(136, 204));
        // An answer that is no picture is refused: the photo stays and still takes a filter.
        click(R.id.addimage_bg);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The answer names a folder that holds no decodable picture.
        shadowOf(activity).receiveResult(chooser, 21, new Intent().putExtra("imagesel_Uri", notAPicture("chosen")));
        assertEquals("InCompatible image", ShadowToast.getTextOfLatestToast());
        // Filter 1 still works on the kept B photo, so the refused answer did not clear it.
        click(R.id.Filter1);
        assertEquals(B, photoShown().getPixel(136, 204));
    }

    /**
     * Continue composites background, photo and copy into a file and starts
     * StickerAndTextViewActivity with its folder; frame mode likewise puts the frame over the
     * photo.
     */
    @Test
    public void continueWritesTheCompositionAndOpensTheTextScreen() throws Exception {
        open("portrait_bg", 0);
        addPhoto(R.id.addimage_bg, photo());
        click(R.id.duplicateimage);
        shadowOf(Looper.getMainLooper()).idle(); // lays the copy out
        click(R.id.flip_bgcat); // the copy's B stripe now lies over the photo's A
        // Saving runs on a worker thread, so the next screen is awaited.
        click(R.id.save_bgcat);
        Intent next = awaitStarted();
        assertEquals(StickerAndTextViewActivity.class.getName(), next.getComponent().getClassName());
        Bitmap saved = decode(new File(next.getStringExtra("imageToShare-uri"), "temp_img.png"));
        // The saved picture holds 273 * 409 pixels, the size the photo is shown at.
        assertEquals(273 * 409, saved.getWidth() * saved.getHeight());
        assertEquals(0xFF814227, saved.getPixel(2, 2)); // background, where the photo does not reach
        assertEquals(A, saved.getPixel(40, 350)); // photo
        assertEquals(B, saved.getPixel(80, 200)); // copy
        int[] pixels = new int[273 * 409];
        saved.getPixels(pixels, 0, 273, 0, 0, 273, 409);
        // Every one of the 273 * 409 = 111657 pixels is checked.
        for (int p : pixels) assertTrue(p != Color.WHITE && p != Color.RED); // no edit frame or controls
        // The started intent alone must be enough to open the text screen.
        assertNotNull(Robolectric.buildActivity(StickerAndTextViewActivity.class, next).setup().get());

        open("portrait_frame", 0);
        addPhoto(R.id.addimage, photo());
        click(R.id.save);
        // Frame mode writes its composition the same way, read from the imageToShare-uri folder.
        saved = decode(new File(awaitStarted().getStringExtra("imageToShare-uri"), "temp_img.png"));
        assertEquals(0xFFD86E41, saved.getPixel(2, 2)); // frame
        assertEquals(A, saved.getPixel(136, 204)); // photo through the frame's window
    }

    @Test
    public void backAsksToLeaveNoStaysYesLeaves() {
        open("portrait_frame", 0);
        activity.onBackPressed();
        assertEquals(View.VISIBLE, view(R.id.exit_layout).getVisibility());
        click(R.id.no_exit);
        assertEquals(View.INVISIBLE, view(R.id.exit_layout).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        click(R.id.yes_exit);
        assertTrue(activity.isFinishing());
    }
}
