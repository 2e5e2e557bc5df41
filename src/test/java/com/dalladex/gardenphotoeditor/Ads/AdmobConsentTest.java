/*
 * Robolectric tests that construct AdmobConsent on a plain AppCompatActivity and press its dialog
 * buttons. The static sharedPreferences_consent field is cleared before and after each test, so
 * one test's stored preferences never count as an answer in another. answer() checks that the
 * preferences are published on construction, presses a button, drains the main looper and reads
 * the stored flag.
 */
package com.dalladex.gardenphotoeditor.Ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** AdmobConsent: prefs published at once; asked only when no "consent" is stored; answer stored. */
@RunWith(RobolectricTestRunner.class)
public class AdmobConsentTest {
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // The field is static, so it would outlive a single test without this reset.
        AdmobConsent.sharedPreferences_consent = null;
        activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
    }

    @After
    public void tearDown() {
        AdmobConsent.sharedPreferences_consent = null;
    }

    /** Creates AdmobConsent with nothing stored, presses {@code button}, returns the stored answer. */
    private boolean answer(int button) {
        new AdmobConsent(activity);
        assertNotNull(AdmobConsent.sharedPreferences_consent);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // Runs work posted to the main thread, so the stored answer is checked only after the
        // click has been handled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdmobConsent.sharedPreferences_consent.contains("consent"));
        return AdmobConsent.sharedPreferences_consent.getBoolean("consent", false);
    }

    @Test
    public void yesIsStoredAsTrueAndNotAskedAgain() {
        assertTrue(answer(DialogInterface.BUTTON_POSITIVE));

        new AdmobConsent(activity);
        // Only the first dialog has been shown: the second AdmobConsent found "consent" stored and
        // asked nothing.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void noIsStoredAsFalse() {
        assertFalse(answer(DialogInterface.BUTTON_NEGATIVE));
    }
}
