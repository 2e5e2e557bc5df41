package com.google.android.gms.ads.nativead;

/**
 * Stand-in for Google Mobile Ads' NativeAdOptions. No option is used here.
 */
public class NativeAdOptions {
    private NativeAdOptions() {
    }

    /** Builds the (empty) options. */
    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
