package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdRequest). The app only builds empty
 * requests; the stand-in loaders take one and never fill it.
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = LoadAdError.ERROR_CODE_NO_FILL;

    protected AdRequest(Builder builder) {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
