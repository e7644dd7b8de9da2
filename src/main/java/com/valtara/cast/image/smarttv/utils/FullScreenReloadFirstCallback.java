/*
 * Full-screen callback for an interstitial that resets ad state and starts a reload before telling
 * the caller. Dismissal and a failed show both clear PermissionHelper.isShowingAd, request a new
 * interstitial with no callback attached, and then call onComplete on the ActionCallback when one
 * was given. Only dismissal also empties CastState.interstitialAd; a failed show leaves the cached
 * ad where it is.
 */
package com.valtara.cast.image.smarttv.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import kotlin.jvm.internal.Intrinsics;
import app.util.CastState;

public final class FullScreenReloadFirstCallback extends FullScreenContentCallback {

    public final Activity activity;
    public final PermissionHelper.AdManager.ActionCallback callback;

    @Override
    public final void onAdDismissedFullScreenContent() {
        PermissionHelper.AdManager adManager = PermissionHelper.helper;
        adManager.getClass();
        PermissionHelper.isShowingAd = false;
        CastState.interstitialAd = null;
        // The reload gets a null callback, so this caller is reached only through the onComplete
        // call that follows.
        adManager.loadInterstitial(this.activity, null, false);
        PermissionHelper.AdManager.ActionCallback callback = this.callback;
        if (callback != null) {
            callback.onComplete();
        }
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

    public FullScreenReloadFirstCallback(Activity activity, PermissionHelper.AdManager.ActionCallback callback) {
        super();
        this.activity = activity;
        this.callback = callback;
    }
}
