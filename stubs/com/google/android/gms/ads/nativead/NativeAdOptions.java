package com.google.android.gms.ads.nativead;

/**
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.nativead.NativeAdOptions): the
 * AdChoices corner the app picks for native ads; no native ad ever shows, so it is not kept.
 */
public class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static class Builder {
        public Builder setAdChoicesPlacement(int placement) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
