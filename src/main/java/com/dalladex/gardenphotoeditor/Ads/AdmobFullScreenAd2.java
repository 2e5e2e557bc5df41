/*
 * Requests the share-flow interstitial each time it is constructed, with the ad unit id in
 * R.string.interstitial_adShare. The ad loads asynchronously and is published through a static
 * field, so the constructor returns before the ad exists and callers read it from the class.
 */
package com.dalladex.gardenphotoeditor.Ads;

import android.app.Activity;

import com.dalladex.gardenphotoeditor.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Starts loading the second interstitial ad (for sharing) into interstitialAd_admob_share, which
 * stays null until one has loaded.
 */
public class AdmobFullScreenAd2 {
    public static InterstitialAd interstitialAd_admob_share;

    public AdmobFullScreenAd2(Activity activity) {
        InterstitialAd.load(activity, activity.getString(R.string.interstitial_adShare),
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The field is static, so the ad outlives this instance. A later load
                        // overwrites it, and because only onAdLoaded is overridden, a failed load
                        // leaves it unchanged.
                        interstitialAd_admob_share = interstitialAd;
                    }
                });
    }
}
