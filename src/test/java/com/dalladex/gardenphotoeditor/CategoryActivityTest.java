/*
 * Robolectric tests that open CategoryActivity with a "categoryname" extra and check its grid,
 * lock panel, toasts and started intents. open sets up the activity and drains the main looper.
 * cell scrolls the grid so that the view holder exists. templateColour and shownColour compare
 * pixels to tell which picture an ImageView shows. Unlocks are read straight from the
 * "Button_Points_Wallpaper" preferences under keys such as "portrait_frame_4". Consent is injected
 * through AdmobConsent's static field, which setUp and tearDown clear.
 */
package com.dalladex.gardenphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalladex.gardenphotoeditor.Ads.AdmobConsent;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** CategoryActivity: opening a template in its editor, the lock rule, unlocking by reward, no ad, offline. */
@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {
    /**
     * The same toast is expected for declined consent and for a missing network.
     */
    private static final String CONNECT = "Please try to connect the internet";
    private Application app;
    private SharedPreferences unlocks;

    @Before
    public void setUp() {
        AdmobConsent.sharedPreferences_consent = null;
        app = RuntimeEnvironment.getApplication();
        unlocks = app.getSharedPreferences("Button_Points_Wallpaper", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        AdmobConsent.sharedPreferences_consent = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores the user's answer as AdmobConsent's dialog does and publishes the preferences. */
    private void consent(boolean answer) {
        SharedPreferences prefs = app.getSharedPreferences("ad_consent", Context.MODE_PRIVATE);
        // commit writes at once, so the activity sees the answer as soon as it reads it.
        prefs.edit().putBoolean("consent", answer).commit();
        AdmobConsent.sharedPreferences_consent = prefs;
    }

    private CategoryActivity open(String kind) {
        Intent intent = new Intent(app, CategoryActivity.class).putExtra("categoryname", kind);
        // setup() takes the activity through create, start and resume; the idle lets the grid lay
        // out and posted callbacks run.
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** The grid cell of template n (1-based), scrolled into view. */
    private static View cell(CategoryActivity activity, int n) {
        RecyclerView grid = activity.findViewById(R.id.categoryrecyclerview);
        // findViewHolderForAdapterPosition returns null for items not laid out, hence the scroll
        // first. Template n is adapter position n - 1, for example 5 becomes 4.
        grid.scrollToPosition(n - 1);
        idle();
        return grid.findViewHolderForAdapterPosition(n - 1).itemView;
    }

    private static boolean locked(CategoryActivity activity, int n) {
        // A cell counts as locked only while its locklayout is VISIBLE; GONE and INVISIBLE both
        // count as unlocked.
        return cell(activity, n).findViewById(R.id.locklayout).getVisibility() == View.VISIBLE;
    }

    /** Colour of the template PNG "kind_n" near its top-left corner (frames are solid there too). */
    private int templateColour(String kind, int n) {
        // Builds the drawable name from kind and number, for example "landscape_bg_6".
        int id = app.getResources().getIdentifier(kind + "_" + n, "drawable", app.getPackageName());
        return BitmapFactory.decodeResource(app.getResources(), id).getPixel(1, 1);
    }

    /** Colour an ImageView shows near its picture's top-left corner; waits for Glide if needed. */
    private static int shownColour(ImageView view) throws InterruptedException {
        // Polls up to 100 times 20 ms, about 2 s, draining the looper each time so that
        // main-thread callbacks setting the drawable can run.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        Drawable drawable = view.getDrawable();
        assertNotNull(drawable);
        // Drawing the drawable at its intrinsic size into a fresh bitmap gives a readable pixel
        // whatever kind of drawable the view holds.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(2, 2);
    }

    @Test
    public void tappedTemplateOpensInItsEditor() throws Exception {
        // Parallel arrays, one entry per case: the category, the editor it should open, the view
        // in that editor that shows the template, and a template number expected to be free.
        String[] kinds = {"portrait_frame", "landscape_frame", "landscape_bg"};
        Class<?>[] editors = {PortraitActivity.class, Imageselection.class, LandscapeActivity.class};
        int[] views = {R.id.frame_image, R.id.frameimage, R.id.bottom};
        int[] free = {3, 4, 6};
        for (int i = 0; i < kinds.length; i++) {
            CategoryActivity category = open(kinds[i]);
            cell(category, free[i]).findViewById(R.id.itemImage).performClick();
            Intent next = shadowOf(category).getNextStartedActivity();
            assertEquals(editors[i].getName(), next.getComponent().getClassName());
            // The position extra is zero-based: template 3 is sent as 2.
            assertEquals(free[i] - 1, next.getIntExtra("position", -1));
            assertEquals(kinds[i], next.getStringExtra("categoryname"));

            Activity editor = Robolectric.buildActivity(editors[i].asSubclass(Activity.class), next).setup().get();
            // The kind is the assertion message, so a failure names its case.
            assertEquals(kinds[i], templateColour(kinds[i], free[i]), shownColour(editor.findViewById(views[i])));
        }
    }

    @Test
    public void listedItemsStayLockedUntilStoredUnlockedAndClosingThePanelUnlocksNothing() throws Exception {
        // Only template 4 is stored as unlocked. The checks that follow expect 1 and 5 locked, 4
        // unlocked by its key, and 2 unlocked with no key at all.
        unlocks.edit().putBoolean("portrait_frame_4", true).commit();
        CategoryActivity category = open("portrait_frame");
        assertTrue(locked(category, 1));
        assertFalse(locked(category, 2));
        assertFalse(locked(category, 4));
        assertTrue(locked(category, 5));

        // The lock button opens prolayout showing the tapped template's picture; closing it with
        // removepro hides the panel and writes no key.
        cell(category, 5).findViewById(R.id.lockbutton).performClick();
        View panel = category.findViewById(R.id.prolayout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(templateColour("portrait_frame", 5), shownColour(category.findViewById(R.id.lockimageV)));
        category.findViewById(R.id.removepro).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(locked(category, 5));
        assertFalse(unlocks.contains("portrait_frame_5"));

        category.findViewById(R.id.backbutton).performClick();
        assertTrue(category.isFinishing());
    }

    @Test
    public void rewardFromAnAdUnlocksTheTappedItem() {
        // Consent is stored before opening, and saveRewardAd is assigned directly, so that watchad
        // finds an ad to show.
        consent(true);
        CategoryActivity category = open("landscape_bg");
        cell(category, 2).findViewById(R.id.lockbutton).performClick();
        category.saveRewardAd = new RewardedAd();
        category.findViewById(R.id.watchad).performClick();
        idle();

        // Only the tapped template gains a key; its neighbour 3 stays locked.
        assertTrue(unlocks.getBoolean("landscape_bg_2", false));
        assertEquals(View.GONE, category.findViewById(R.id.prolayout).getVisibility());
        assertFalse(locked(category, 2));
        assertTrue(locked(category, 3));
    }

    @Test
    public void watchAdAsksConsentOrSaysNoAdOrOfflineAndUnlocksNothing() {
        CategoryActivity category = open("portrait_bg");
        // With no consent stored, opening the screen shows the consent dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        cell(category, 1).findViewById(R.id.lockbutton).performClick();
        View watch = category.findViewById(R.id.watchad);

        // Clearing the field makes watchad ask for consent again, a second dialog.
        AdmobConsent.sharedPreferences_consent = null;
        watch.performClick();
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        // Declined consent gives the connect toast rather than an ad.
        consent(false);
        watch.performClick();
        assertEquals(CONNECT, ShadowToast.getTextOfLatestToast());

        consent(true);
        watch.performClick();
        assertEquals("There is no ad,please try later", ShadowToast.getTextOfLatestToast());
        // Both requests were made again: their (failed) answers clear whatever the fields hold.
        category.saveRewardAd = new RewardedAd();
        category.shareRewardAd = new RewardedAd();
        idle();
        assertNull(category.saveRewardAd);
        assertNull(category.shareRewardAd);

        // Every network is marked disconnected. After that, watchad and a tap on a free template
        // each give a toast, no activity starts, and template 1 stays locked with no key written.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : connectivity.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        watch.performClick();
        assertEquals(CONNECT, ShadowToast.getTextOfLatestToast());
        cell(category, 2).findViewById(R.id.itemImage).performClick();
        assertEquals("Please connect to the internet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(category).getNextStartedActivity());
        assertTrue(locked(category, 1));
        assertFalse(unlocks.contains("portrait_bg_1"));
    }
}
