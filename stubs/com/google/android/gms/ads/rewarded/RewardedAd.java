package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Stand-in for Google Mobile Ads' RewardedAd. No network is used: load always ends, on the main
 * looper, in onAdFailedToLoad with "No fill.". An ad exists only when a test constructs one; showing
 * it grants the reward and then dismisses it, both posted to the main looper.
 */
public class RewardedAd {
    private static final RewardItem REWARD = new RewardItem() {
    };

    private FullScreenContentCallback fullScreenContentCallback;

    public RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(
                new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.")));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /**
     * Reports the reward, then the dismissal. The callback is read when the dismissal is delivered,
     * since callers set it after calling show.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> listener.onUserEarnedReward(REWARD));
        main.post(() -> {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdDismissedFullScreenContent();
            }
        });
    }
}
