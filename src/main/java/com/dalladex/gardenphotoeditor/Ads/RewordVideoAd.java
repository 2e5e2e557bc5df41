package com.dalladex.gardenphotoeditor.Ads;

import android.app.Activity;

import com.dalladex.gardenphotoeditor.MyApplicationClass;
import com.dalladex.gardenphotoeditor.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Starts loading the app-wide rewarded ad into MyApplicationClass.rewardedAd. It does not show it;
 * on failure the field keeps its value (null when callers ask for a load).
 */
public class RewordVideoAd {
    public RewordVideoAd(Activity activity) {
        RewardedAd.load(activity, activity.getString(R.string.reward_ad),
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        MyApplicationClass.rewardedAd = rewardedAd;
                    }
                });
    }
}
