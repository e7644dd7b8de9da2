package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdLoadCallback&lt;AdT&gt;), the base of
 * the interstitial and app-open load callbacks.
 *
 * onAdLoaded is declared with the erased parameter (Object) because the app's callbacks override
 * that form (ManagerLoadCallback, ShowOnLoadCallback, SimpleInterstitialLoadCallback,
 * AppOpenLoadCallback); AppOpenAd.AppOpenAdLoadCallback adds the typed form that AppOpenManager
 * overrides. The stand-in never fills, so it never calls onAdLoaded: every load ends, posted on the
 * main looper, in onAdFailedToLoad with {@link LoadAdError#noFill()}.
 */
public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(Object ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
