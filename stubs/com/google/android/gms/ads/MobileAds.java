package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.MobileAds): takes the request
 * configuration the app sets; no SDK is started and no ad is ever served, so nothing reads it.
 */
public class MobileAds {
    private MobileAds() {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
