/*
 * Interstitial load callback with no caller to notify. Success stores the ad in
 * CastState.interstitialAd, and failure empties it and clears PermissionHelper.isShowingAd.
 */
package com.valtara.cast.image.smarttv.utils;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import kotlin.jvm.internal.Intrinsics;
import app.util.CastState;

public final class SimpleInterstitialLoadCallback extends InterstitialAdLoadCallback {
    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        Intrinsics.checkNotNullParameter(interstitialAd, "interstitialAd");
        CastState.interstitialAd = interstitialAd;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        Intrinsics.checkNotNullParameter(loadAdError, "loadAdError");
        // The failure path leaves the same state as ManagerLoadCallback.
        PermissionHelper.helper.getClass();
        PermissionHelper.isShowingAd = false;
        CastState.interstitialAd = null;
    }
}
