package com.dalladex.gardenphotoeditor.Ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's ad consent. Creating it publishes the consent preferences at once and, if the user has
 * not answered yet, asks once whether ads may be shown. The answer is kept as boolean "consent"
 * (true = ads may load).
 */
public class AdmobConsent {
    private static final String PREFS_NAME = "ad_consent";
    private static final String KEY_CONSENT = "consent";

    /** Null until the first AdmobConsent of this process is created. */
    public static SharedPreferences sharedPreferences_consent;

    public AdmobConsent(Activity activity) {
        sharedPreferences_consent = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sharedPreferences_consent.contains(KEY_CONSENT)) {
            return;
        }
        final SharedPreferences prefs = sharedPreferences_consent;
        new AlertDialog.Builder(activity)
                .setTitle("Ads")
                .setMessage("This app is free and shows ads. May it show you ads?")
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, which) ->
                        prefs.edit().putBoolean(KEY_CONSENT, true).apply())
                .setNegativeButton("No", (dialog, which) ->
                        prefs.edit().putBoolean(KEY_CONSENT, false).apply())
                .show();
    }
}
