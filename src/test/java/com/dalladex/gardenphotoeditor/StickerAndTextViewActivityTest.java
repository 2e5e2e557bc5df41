/*
 * Drives StickerAndTextViewActivity under Robolectric. Each test starts from a fresh activity
 * opened on a grey picture and adds picture or text stickers. It then drags on the canvas, taps
 * panel buttons, moves seek bars or presses back, and checks the canvas children, text attributes,
 * tints, toasts and started screens. Sticker controls are found by their pure red and blue pixels
 * in a drawing of the sticker, so touches can aim at them. Static fields of AdmobConsent,
 * MyApplicationClass and the activity are reset before each test because they outlive one test's
 * activity.
 */
package com.dalladex.gardenphotoeditor;

import static com.dalladex.gardenphotoeditor.TestPictures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalladex.gardenphotoeditor.Ads.AdmobConsent;
import com.dalladex.gardenphotoeditor.Stickercat.StickerTextView;
import com.dalladex.gardenphotoeditor.Stickercat.StickerView1;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The sticker and text screen's jobs, and the share screen its Save opens, driven through their own
 * views. It opens on a grey 300x300 picture, which the default 320x470 dp screen shows as a 320x320
 * canvas, with ads consented and online.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerAndTextViewActivityTest {
    /**
     * The tint colours of a tool icon when selected and when not, as read back from its
     * PorterDuffColorFilter.
     */
    private static final int SEL = 0xFF18FFFF, UNSEL = Color.WHITE;

    private StickerAndTextViewActivity activity;
    /**
     * The rootRelative1 layout that holds stickers as children; every touch is dispatched to it.
     */
    private ViewGroup canvas;

    @Before
    public void open() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Consent is stored as true before the activity starts, so the ad code sees ads as
        // consented.
        AdmobConsent.sharedPreferences_consent = app.getSharedPreferences("ad_consent", Context.MODE_PRIVATE);
        AdmobConsent.sharedPreferences_consent.edit().putBoolean("consent", true).commit();
        // Static state is cleared so no loaded ad or text from an earlier test carries over.
        MyApplicationClass.rewardedAd = null;
        StickerAndTextViewActivity.textView = null;
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        // The picture travels as a folder in imageToShare-uri, the same extra the portrait
        // editor's output is read from.
        Intent intent = new Intent(app, StickerAndTextViewActivity.class).putExtra("imageToShare-uri", folder("editor", picture));
        activity = Robolectric.buildActivity(StickerAndTextViewActivity.class, intent).setup().get();
        canvas = activity.findViewById(R.id.rootRelative1);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main looper before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, long time, float x, float y) {
        // Each event carries its own time, so gestures spaced apart in time, like a double tap,
        // are seen as such.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        canvas.dispatchTouchEvent(event);
        event.recycle();
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, 0, fromX, fromY);
        // One move from start to end, at times 0, 10 and 20.
        touch(MotionEvent.ACTION_MOVE, 10, toX, toY);
        touch(MotionEvent.ACTION_UP, 20, toX, toY);
    }

    private View top() {
        // The last child, where the tests expect a sticker just added.
        return canvas.getChildAt(canvas.getChildCount() - 1);
    }

    private int count(Class<?> type) {
        int n = 0;
        for (int i = 0; i < canvas.getChildCount(); i++) if (type.isInstance(canvas.getChildAt(i))) n++;
        return n;
    }

    /** Centres of the sticker's red delete control and blue scale/rotate handle, as drawn. */
    private static float[] controls(View sticker) {
        Bitmap drawn = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(drawn));
        float[] sum = new float[6];
        for (int y = 0; y < drawn.getHeight(); y++)
            for (int x = 0; x < drawn.getWidth(); x++) {
                // Only exact Color.RED and Color.BLUE count; i picks slots 0 to 2 for red or 3 to
                // 5 for blue, holding the x total, y total and count.
                int i = drawn.getPixel(x, y) == Color.RED ? 0 : drawn.getPixel(x, y) == Color.BLUE ? 3 : -1;
                if (i < 0) continue;
                sum[i] += x;
                sum[i + 1] += y;
                sum[i + 2]++;
            }
        // Each centre is a total divided by its count; if a colour never appears the float
        // division gives NaN.
        return new float[]{sum[0] / sum[2], sum[1] / sum[2], sum[3] / sum[5], sum[4] / sum[5]};
    }

    /** "Ag" drawn in the face, to tell faces apart. */
    private static Bitmap glyphs(Typeface face) {
        // Fixed size, text size and baseline mean two equal faces give identical pixels, so sameAs
        // tells faces apart.
        Bitmap drawn = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setTypeface(face);
        paint.setTextSize(30);
        new Canvas(drawn).drawText("Ag", 2, 32, paint);
        return drawn;
    }

    private int tint(int id) {
        // Selection is shown by the icon's colour filter, compared against SEL and UNSEL.
        return ((PorterDuffColorFilter) ((ImageView) activity.findViewById(id)).getColorFilter()).getColor();
    }

    private int shown(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** The buttons inside a panel's scroll view. */
    private ViewGroup cells(int id) {
        // Each panel is a scroll view with one container child holding the buttons.
        return (ViewGroup) ((ViewGroup) activity.findViewById(id)).getChildAt(0);
    }

    /** Opens the sticker grid and taps its cell i. */
    private void pick(int i) {
        click(R.id.sticker);
        ((ViewGroup) activity.findViewById(R.id.sticker_recyclerview)).getChildAt(i).findViewById(R.id.sticker_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Shows the grid toggling, then moves, scales, turns and deletes a picture sticker by its
     * drawn controls, and caps stickers at ten.
     */
    @Test
    public void stickerGridAddsStickersThatMoveScaleRotateAndDeleteUpToTen() {
        View grid = activity.findViewById(R.id.sticker_recyclerview);
        click(R.id.sticker);
        assertEquals(View.VISIBLE, grid.getVisibility());
        click(R.id.sticker);
        assertEquals(View.INVISIBLE, grid.getVisibility());
        pick(0);
        assertEquals(View.INVISIBLE, grid.getVisibility());

        StickerView1 sticker = (StickerView1) top();
        float[] c = controls(sticker);
        // Dragging from midway between the two controls, inside the sticker, moves it by 30,10.
        drag((c[0] + c[2]) / 2, (c[1] + c[3]) / 2, (c[0] + c[2]) / 2 + 30, (c[1] + c[3]) / 2 + 10);
        float[] moved = controls(sticker);
        assertEquals(c[0] + 30, moved[0], 2);
        assertEquals(c[1] + 10, moved[1], 2);
        // Handle pulled out to 1.5 times its distance from the centre, then turned 90 degrees.
        float mx = (moved[0] + moved[2]) / 2, my = (moved[1] + moved[3]) / 2;
        float hx = moved[2] - mx, hy = moved[3] - my;
        // Pulling the handle straight out to 1.5 times its offset scales the sticker by 1.5.
        drag(moved[2], moved[3], mx + 1.5f * hx, my + 1.5f * hy);
        // Moving from 1.5 * (hx, hy) to 1.5 * (-hy, hx) keeps the distance and turns the handle 90
        // degrees, clockwise on screen where y points down.
        drag(mx + 1.5f * hx, my + 1.5f * hy, mx - 1.5f * hy, my + 1.5f * hx);
        float[] turned = controls(sticker);
        assertEquals(mx - 1.5f * hy, turned[2], 2);
        assertEquals(my + 1.5f * hx, turned[3], 2);
        // The delete control lands opposite the handle across the centre: centre minus the turned
        // handle offset.
        assertEquals(mx + 1.5f * hy, turned[0], 2);
        assertEquals(my - 1.5f * hx, turned[1], 2);

        // A touch down on the delete control is enough to remove the sticker.
        touch(MotionEvent.ACTION_DOWN, 0, turned[0], turned[1]);
        assertEquals(0, count(StickerView1.class));

        // i % 3 cycles cells 1, 2, 0; eleven picks from none leave ten stickers, and the eleventh
        // raises the toast.
        for (int i = 1; i <= 11; i++) pick(i % 3);
        assertEquals(10, count(StickerView1.class));
        assertEquals("Please remove some stickers to add new stickers", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Adds a text sticker, edits it through the double-tap dialog, drags it and deletes it by its
     * control.
     */
    @Test
    public void textStickerIsEditedInTheDialogMovedAndDeleted() {
        click(R.id.add_On_text);
        StickerTextView text = (StickerTextView) top();
        assertEquals("Double tap to Edit", text.getText());
        assertEquals(View.VISIBLE, shown(R.id.linear_modifytextButton));

        // Two taps at 160,160, down-up at 0-50 ms and 150-200 ms, make a double tap.
        touch(MotionEvent.ACTION_DOWN, 0, 160, 160);
        touch(MotionEvent.ACTION_UP, 50, 160, 160);
        touch(MotionEvent.ACTION_DOWN, 150, 160, 160);
        touch(MotionEvent.ACTION_UP, 200, 160, 160);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("Roses");
        // The positive button writes the typed words into the sticker.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Roses", text.getText());

        drag(160, 160, 180, 150);
        // The drag from 160,160 to 180,150 moves the view by 20,-10 through its translation.
        assertEquals(20, text.getTranslationX(), 0.1);
        assertEquals(-10, text.getTranslationY(), 0.1);

        // The red delete control sits on the box's top-left corner (box at 10,10, moved by 20,-10).
        touch(MotionEvent.ACTION_DOWN, 0, 30 + 12, 0 + 12);
        // indexOfChild gives -1 once the sticker is off the canvas, and the format bar hides with
        // it.
        assertEquals(-1, canvas.indexOfChild(text));
        assertEquals(View.INVISIBLE, shown(R.id.linear_modifytextButton));
    }

    /**
     * Runs each format panel on one text and checks both the text's attribute and which control is
     * marked.
     */
    @Test
    public void formatControlsChangeTheSelectedTextAndShowTheirSelection() {
        click(R.id.add_On_text);
        TextView words = (TextView) ((ViewGroup) top()).getChildAt(0);

        // Fonts: each button gives the text the face it shows, and only the last one is marked.
        click(R.id.font_changing);
        assertEquals(View.VISIBLE, shown(R.id.font_text_scroll));
        assertEquals(SEL, tint(R.id.font_changing));
        ViewGroup fonts = cells(R.id.font_text_scroll);
        // The font panel must hold 31 buttons.
        assertEquals(31, fonts.getChildCount());
        for (int i = 0; i < fonts.getChildCount(); i++) {
            Button font = (Button) fonts.getChildAt(i);
            font.performClick();
            // Faces are compared by drawing "Ag" in each.
            assertTrue(glyphs(font.getTypeface()).sameAs(glyphs(words.getTypeface())));
            assertEquals(R.drawable.transparent_bg, shadowOf(font.getBackground()).getCreatedFromResId());
            // The previous button loses its background, so only one is marked at a time.
            if (i > 0) assertNull(fonts.getChildAt(i - 1).getBackground());
        }
        // After the loop the text keeps the last font, which differs from the default face.
        assertFalse(glyphs(Typeface.DEFAULT).sameAs(glyphs(words.getTypeface())));

        // Colours and shadow colours: each swatch gives the colour it shows.
        click(R.id.changeColor);
        assertEquals(SEL, tint(R.id.changeColor));
        assertEquals(UNSEL, tint(R.id.font_changing));
        ViewGroup colors = cells(R.id.color_test);
        for (int i = 0; i < colors.getChildCount(); i++) {
            ImageView swatch = (ImageView) colors.getChildAt(i);
            swatch.performClick();
            assertEquals(((ColorDrawable) swatch.getDrawable()).getColor(), words.getCurrentTextColor());
            assertEquals(R.drawable.shape_effect_btn, shadowOf(swatch.getBackground()).getCreatedFromResId());
        }
        click(R.id.shadow_btnID);
        ((SeekBar) activity.findViewById(R.id.seek_shadowColor)).setProgress(10);
        ViewGroup shadows = cells(R.id.shadow_color_text_scroll);
        for (int i = 0; i < shadows.getChildCount(); i++) {
            ImageView swatch = (ImageView) shadows.getChildAt(i);
            swatch.performClick();
            assertEquals(((ColorDrawable) swatch.getDrawable()).getColor(), words.getShadowColor());
            // The shadow radius is the 10 set on the bar before the swatches were tapped.
            assertEquals(10, words.getShadowRadius(), 0.01);
            assertEquals(R.drawable.shape_effect_btn, shadowOf(swatch.getBackground()).getCreatedFromResId());
        }

        // Size (the "opacity" bar).
        click(R.id.seek_opacityId);
        assertEquals(View.VISIBLE, shown(R.id.relative_seekbar));
        ((SeekBar) activity.findViewById(R.id.textOpacoty_seek)).setProgress(40);
        // Progress 40 sets a text size of 40, so this bar controls size despite its id.
        assertEquals(40, words.getTextSize(), 0.01);

        // Alignment, bold, underline.
        click(R.id.font_alligment);
        int[] buttons = {R.id.leftAlign, R.id.center_align, R.id.right_align};
        int[] gravities = {Gravity.LEFT, Gravity.CENTER_HORIZONTAL, Gravity.RIGHT};
        for (int i = 0; i < 3; i++) {
            click(buttons[i]);
            assertEquals(gravities[i], words.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
            // Only the button just tapped carries SEL.
            for (int j = 0; j < 3; j++) assertEquals(i == j ? SEL : UNSEL, tint(buttons[j]));
        }
        click(R.id.bold);
        // Bold may come from the typeface or from fake bold on the paint; either passes.
        assertTrue(words.getTypeface().isBold() || words.getPaint().isFakeBoldText());
        assertEquals(SEL, tint(R.id.bold));
        click(R.id.underline);
        assertTrue((words.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        assertEquals(SEL, tint(R.id.underline));
        // A second tap on underline turns it off and unmarks the button.
        click(R.id.underline);
        assertEquals(0, words.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);
        assertEquals(UNSEL, tint(R.id.underline));

        // A second text (the first tap closes the panel) starts at 24, and the bar follows it.
        click(R.id.add_On_text);
        // This second click adds the new text, which becomes top.
        click(R.id.add_On_text);
        assertEquals(24, ((StickerTextView) top()).getTextSize(), 0.01);
        assertEquals(24, ((SeekBar) activity.findViewById(R.id.textOpacoty_seek)).getProgress());
        // The first text keeps its size of 40.
        assertEquals(40, words.getTextSize(), 0.01);
    }

    private void watchNow() {
        // Opens the watermark prompt, taps Watch now, and runs what the tap posted.
        click(R.id.removewatermark);
        ShadowDialog.getLatestDialog().findViewById(R.id.but_watchnow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The watermark text goes only after a rewarded ad pays out; with no ad, offline or on Later
     * it stays.
     */
    @Test
    public void watermarkGoesOnlyWithARewardedAdsReward() {
        TextView watermark = activity.findViewById(R.id.appname);
        View option = activity.findViewById(R.id.remove_watermark_lay);
        String name = activity.getString(R.string.app_name);
        assertEquals(name, watermark.getText().toString());

        // Online, but the stand-in never fills: no ad to show.
        watchNow();
        assertEquals("There is no Ad Try later ", ShadowToast.getTextOfLatestToast());
        assertEquals(name, watermark.getText().toString());

        // Offline, even with an ad loaded.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original NetworkInfo objects are kept so each network can be restored after it is
        // marked disconnected.
        NetworkInfo[] networks = connectivity.getAllNetworkInfo();
        for (NetworkInfo network : networks) {
            shadowOf(connectivity).setNetworkInfo(network.getType(), ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, network.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
        // An ad object is present here, so the offline message is what stops the watch.
        MyApplicationClass.rewardedAd = new RewardedAd();
        watchNow();
        assertEquals("Please Connect to internet to unlock this Category ", ShadowToast.getTextOfLatestToast());
        assertEquals(name, watermark.getText().toString());
        // Restores each saved NetworkInfo, so the later steps are online again.
        for (NetworkInfo network : networks) shadowOf(connectivity).setNetworkInfo(network.getType(), network);

        // "Later" closes the prompt and changes nothing.
        click(R.id.removewatermark);
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.but_watchlater).performClick();
        assertFalse(prompt.isShowing());
        assertEquals(name, watermark.getText().toString());
        assertEquals(View.VISIBLE, option.getVisibility());

        // The reward of a loaded ad removes it; the shown ad is used up.
        watchNow();
        // The reward empties the watermark, hides the option and clears the static ad.
        assertEquals("", watermark.getText().toString());
        assertEquals(View.GONE, option.getVisibility());
        assertNull(MyApplicationClass.rewardedAd);
    }

    /**
     * Save writes the composition and opens ShareImage22, whose Save puts it in the gallery and
     * whose Share sends it.
     */
    @Test
    public void saveHandsTheCompositionToShareImage22WhichSavesAndSharesIt() throws Exception {
        pick(0); // the yellow sticker_1, fitted to the canvas centre
        click(R.id.add_On_text); // black words on top; both stickers are in edit
        click(R.id.save);
        // Save runs off the main thread, so the start is polled for up to about five seconds while
        // the looper is idled.
        for (int i = 0; i < 500 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImage22.class.getName(), next.getComponent().getClassName());
        File dir = new File(next.getStringExtra("imageToShare-uri"));

        // Robolectric has no MediaStore: the gallery entry the first insert gets is backed by a file.
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        resolver.setNextDatabaseIdForInserts(0);
        Uri entry = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        File gallery = new File(dir, "gallery.png");
        // Writes to the gallery entry land in gallery.png, so what the save wrote can be decoded
        // afterwards.
        resolver.registerOutputStream(entry, new FileOutputStream(gallery));
        ShareImage22 share = Robolectric.buildActivity(ShareImage22.class, next).setup().get();
        share.findViewById(R.id.save).performClick();
        assertEquals("Saved to gallery", ShadowToast.getTextOfLatestToast());
        // The gallery URI ends up in savedImageUri on the editor activity.
        assertEquals(entry, activity.savedImageUri);

        Bitmap saved = decode(gallery);
        // The gallery copy equals the temp_img.png the editor wrote.
        assertTrue(saved.sameAs(decode(new File(dir, "temp_img.png"))));
        // 320x320 is the canvas size, not the 300x300 source.
        assertEquals(320, saved.getWidth());
        assertEquals(320, saved.getHeight());
        assertEquals(Color.GRAY, saved.getPixel(5, 5));
        // The sticker shows at 160,100 with the colour of pixel 32,32 of the sticker_1 drawable.
        assertEquals(BitmapFactory.decodeResource(activity.getResources(), R.drawable.sticker_1).getPixel(32, 32),
                saved.getPixel(160, 100));
        assertTrue(has(saved, 140, 180, Color.BLACK)); // the words, across the centre
        assertTrue(has(saved, 280, 320, Color.WHITE)); // the white watermark at the bottom
        assertFalse(has(saved, 0, 320, Color.RED)); // no delete controls
        assertFalse(has(saved, 0, 320, Color.BLUE)); // no scale/rotate handles

        share.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        // Share wraps an ACTION_SEND of a PNG, with read permission granted, in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertNotEquals(0, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Left open: closing a provider stream needs java.io opened to Robolectric on Java 17.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream decodes to the same picture as the gallery copy.
        assertTrue(saved.sameAs(BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(stream))));
    }

    /** True when some pixel in rows top..bottom has exactly this colour. */
    private static boolean has(Bitmap bitmap, int top, int bottom, int color) {
        // Rows run from top inclusive to bottom exclusive across the full width; the first match
        // returns, and an empty range gives false.
        for (int y = top; y < bottom; y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if (bitmap.getPixel(x, y) == color) return true;
        return false;
    }

    /**
     * Back first closes an open sticker grid without the exit prompt; the next back shows the
     * prompt, where No stays and Yes finishes.
     */
    @Test
    public void backAsksToLeaveNoStaysYesLeaves() {
        View exit = activity.findViewById(R.id.exit_layout);
        click(R.id.sticker);
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, shown(R.id.sticker_recyclerview));
        assertEquals(View.INVISIBLE, exit.getVisibility());

        activity.onBackPressed();
        assertEquals(View.VISIBLE, exit.getVisibility());
        click(R.id.no_exit);
        assertEquals(View.INVISIBLE, exit.getVisibility());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        click(R.id.yes_exit);
        assertTrue(activity.isFinishing());
    }
}
