/*
 * Interstitial load callback that caches the loaded ad in CastState.interstitialAd and, when
 * showOnLoad is true, shows it at once through AdManager.showInterstitial with the stored
 * callback. A failed load clears the cache and PermissionHelper.isShowingAd, then calls onComplete
 * so the caller can go on without an ad. Both outcomes are logged under the CustomAds tag.
 */
package com.valtara.cast.image.smarttv.utils;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import kotlin.jvm.internal.Intrinsics;
import app.util.CastState;

public final class ShowOnLoadCallback extends InterstitialAdLoadCallback {
    public final PermissionHelper.AdManager.ActionCallback callback;
    public final Activity activity;
    /**
     * Chosen per request; false only preloads the ad for a show later on.
     */
    public final boolean showOnLoad;

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        Intrinsics.checkNotNullParameter(interstitialAd, "interstitialAd");
        Log.e("CustomAds", "loadInterstitial: .........4 loaded");
        CastState.interstitialAd = interstitialAd;
        // The ad is cached on the line above before this show starts.
        if (showOnLoad) {
            PermissionHelper.helper.showInterstitial(activity, callback, true);
        }
    }


    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        Intrinsics.checkNotNullParameter(loadAdError, "loadAdError");
        Log.e("CustomAds", "loadInterstitial: .........5 failed");
        PermissionHelper.helper.getClass();
        PermissionHelper.isShowingAd = false;
        CastState.interstitialAd = null;
        PermissionHelper.AdManager.ActionCallback callback = this.callback;
        // A null callback means nobody waits on the result, and the failure ends here.
        if (callback != null) {
            callback.onComplete();
        }
    }

    public ShowOnLoadCallback(Activity activity, PermissionHelper.AdManager.ActionCallback callback, boolean z) {

        this.showOnLoad = z;
        this.activity = activity;
        this.callback = callback;
    }
}
