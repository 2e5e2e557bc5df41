package com.dalladex.gardenphotoeditor.Ads;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalladex.gardenphotoeditor.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Fills a NativeAdView inflated from R.layout.ad_app_install with a native ad's headline, body and
 * call to action, hiding the views whose asset is missing, and registers the views and the ad on
 * it. The caller adds the view to the screen.
 */
public class PopulateUnifiedNativeAdView {
    public PopulateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        TextView headlineView = adView.findViewById(R.id.ad_headline);
        TextView bodyView = adView.findViewById(R.id.ad_body);
        Button callToActionView = adView.findViewById(R.id.ad_call_to_action);

        showText(headlineView, nativeAd.getHeadline());
        showText(bodyView, nativeAd.getBody());
        showText(callToActionView, nativeAd.getCallToAction());

        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setCallToActionView(callToActionView);
        adView.setNativeAd(nativeAd);
    }

    private static void showText(TextView view, String text) {
        if (text == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }
}
