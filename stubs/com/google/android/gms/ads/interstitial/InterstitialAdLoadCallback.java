package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

/**
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback):
 * the app's interstitial load callbacks extend it and override onAdLoaded(InterstitialAd) and
 * onAdFailedToLoad(LoadAdError) (see AdLoadCallback).
 */
public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
