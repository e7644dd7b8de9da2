/*
 * Full-screen callback for an interstitial that tells the caller it is done before it resets ad
 * state. On dismissal it calls the ActionCallback, clears PermissionHelper.isShowingAd and the
 * cached CastState.interstitialAd, then asks the AdManager to load a fresh interstitial, passing
 * along the same callback. On a failed show it clears the flag and requests a reload with no
 * callback, and only then completes the callback; the cached ad is left in place.
 */
package com.valtara.cast.image.smarttv.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import kotlin.jvm.internal.Intrinsics;
import app.util.CastState;

public final class FullScreenNotifyFirstCallback extends FullScreenContentCallback {
    public final PermissionHelper.AdManager.ActionCallback callback;

    public final Activity activity;

    @Override
    public final void onAdDismissedFullScreenContent() {
        PermissionHelper.AdManager.ActionCallback callback2 = this.callback;
        if (callback2 != null) {
            callback2.onComplete();
        }
        PermissionHelper.AdManager adManager = PermissionHelper.helper;
        adManager.getClass();
        PermissionHelper.isShowingAd = false;
        // Emptied before the reload is requested, so the dismissed ad cannot be shown again from
        // this slot.
        CastState.interstitialAd = null;
        adManager.loadInterstitial(this.activity, callback2, false);
    }


    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        Intrinsics.checkNotNullParameter(adError, "adError");
        PermissionHelper.AdManager adManager = PermissionHelper.helper;
        adManager.getClass();
        PermissionHelper.isShowingAd = false;
        adManager.loadInterstitial(this.activity, null, false);
        PermissionHelper.AdManager.ActionCallback callback = this.callback;
        if (callback != null) {
            callback.onComplete();
        }
    }

    public FullScreenNotifyFirstCallback(Activity activity, PermissionHelper.AdManager.ActionCallback callback) {
        super();
        this.activity = activity;
        this.callback = callback;
    }
}
