/*
 * Runs when the loading dialog reports it has loaded. It schedules a DispatchTask for the activity
 * and dialog half a second later, shows any cached interstitial at once, and marks
 * PermissionHelper as showing an ad.
 */
package com.valtara.cast.image.smarttv.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;

import app.support.DispatchTask;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.dialog.AppDownloadDialog;
import app.util.CastState;

public final class DialogShowAdCallback implements AppDownloadDialog.LoadingListener {
    public final Activity activity;

    public DialogShowAdCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoaded(Dialog dialog) {
        // new Handler() binds to the calling thread's Looper, so onLoaded must run on a thread
        // that has one; the ad's show call happens before this task fires.
        new Handler().postDelayed(new DispatchTask(9, activity, dialog), 500L);
        PermissionHelper.AdManager adManager = PermissionHelper.helper;
        InterstitialAd interstitialAd = CastState.interstitialAd;
        if (interstitialAd != null) {
            interstitialAd.show(this.activity);
        }
        PermissionHelper.helper.getClass();
        PermissionHelper.isShowingAd = true;
    }

}
