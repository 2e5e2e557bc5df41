/*
 * Holds app-wide static ad slots and a share-screen marker; activities such as the image list
 * check these slots before requesting new ads, so a loaded ad is reused.
 */
package com.dalladex.gardenphotoeditor;

import android.app.Application;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class MyApplicationClass extends Application {
    public static RewardedAd rewardedAdSave;
    public static NativeAd nativeAppInstallAd2;
    public static AdLoader.Builder builder2;
    public static String entered_share_activity = "";
    public static RewardedAd rewardedAdShare;
    public static RewardedAd rewardedAd;

}
