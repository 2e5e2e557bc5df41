package com.dalladex.gardenphotoeditor.Ads;

import android.app.Activity;

import com.dalladex.gardenphotoeditor.MyApplicationClass;
import com.dalladex.gardenphotoeditor.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

/**
 * Preloads the app-wide native ad into MyApplicationClass.nativeAppInstallAd2 (the loader's builder
 * is kept in MyApplicationClass.builder2). Screens display it later; nothing is shown here.
 */
public class AdmobNativeAdClass {
    public AdmobNativeAdClass(Activity activity) {
        MyApplicationClass.builder2 = new AdLoader.Builder(activity,
                activity.getString(R.string.main_nativead))
                .forNativeAd(nativeAd -> MyApplicationClass.nativeAppInstallAd2 = nativeAd);
        MyApplicationClass.builder2.build().loadAd(new AdRequest.Builder().build());
    }
}
