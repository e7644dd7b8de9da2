package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdLoadCallback&lt;AdT&gt;), the base of
 * the interstitial and app-open load callbacks.
 *
 * The app's callbacks override the typed onAdLoaded(AdT). The stand-in never fills, so it never
 * calls onAdLoaded: every load ends, posted on the main looper, in onAdFailedToLoad with {@link LoadAdError#noFill()}.
 */
public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
