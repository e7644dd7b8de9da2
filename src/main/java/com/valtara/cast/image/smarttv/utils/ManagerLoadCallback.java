/*
 * Interstitial load callback. A loaded ad is stored in CastState.interstitialAd for a later show.
 * A failed load empties that slot and clears PermissionHelper.isShowingAd.
 */
package com.valtara.cast.image.smarttv.utils;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import kotlin.jvm.internal.Intrinsics;
import app.util.CastState;

public final class ManagerLoadCallback extends InterstitialAdLoadCallback {
    public final PermissionHelper.AdManager manager;

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        Intrinsics.checkNotNullParameter(interstitialAd, "interstitialAd");
        CastState.interstitialAd = interstitialAd;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        Intrinsics.checkNotNullParameter(loadAdError, "loadAdError");
        manager.getClass();
        // After a failed load, the flag reads false while the cache is empty.
        PermissionHelper.isShowingAd = false;
        CastState.interstitialAd = null;
    }

    public ManagerLoadCallback(PermissionHelper.AdManager adManager) {
        this.manager = adManager;
    }
}
