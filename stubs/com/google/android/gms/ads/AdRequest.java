package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest. A request carries nothing: every load that takes one
 * ends without an ad.
 */
public class AdRequest {
    /** Error code of a load that found no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Builds an empty request. */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
