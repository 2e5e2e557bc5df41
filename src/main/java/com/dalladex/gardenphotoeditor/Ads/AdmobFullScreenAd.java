/*
 * Requests one interstitial ad each time it is constructed, using the ad unit id in
 * R.string.interstitial_ad, and publishes the result through a static field so other screens read
 * it from the class. The load is asynchronous, so the field is set some time after the constructor
 * returns.
 */
package com.dalladex.gardenphotoeditor.Ads;

import android.app.Activity;

import com.dalladex.gardenphotoeditor.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Starts loading the interstitial ad into interstitialAd_admob, which stays null until one has loaded.
 */
public class AdmobFullScreenAd {
    public static InterstitialAd interstitialAd_admob;

    public AdmobFullScreenAd(Activity activity) {
        InterstitialAd.load(activity, activity.getString(R.string.interstitial_ad),
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Each successful load replaces the previous ad. Only onAdLoaded is
                        // overridden, so a failed load leaves the field as it was.
                        interstitialAd_admob = interstitialAd;
                    }
                });
    }
}
