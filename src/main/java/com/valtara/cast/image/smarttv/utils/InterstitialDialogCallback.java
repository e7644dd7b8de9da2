/*
 * When the loading dialog reports it has loaded, posts DispatchTask 4 for the activity and dialog
 * to run 500 ms later, shows the cached interstitial if there is one, and sets
 * PermissionHelper.isShowingAd.
 */
package com.valtara.cast.image.smarttv.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.dialog.AppDownloadDialog;
import app.support.DispatchTask;
import app.util.CastState;

public final class InterstitialDialogCallback implements AppDownloadDialog.LoadingListener {
    public final Activity activity;

 @Override
    public final void onLoaded(Dialog dialog) {
     PermissionHelper.AdManager adManager = PermissionHelper.helper;
     // Bound to the main Looper, so the delayed task runs on the UI thread whichever thread calls
     // onLoaded.
     Handler handler = new Handler(Looper.getMainLooper());

     handler.postDelayed(new DispatchTask(4, activity, dialog), 500L);
     InterstitialAd interstitialAd = CastState.interstitialAd;
     if (interstitialAd != null) {
         interstitialAd.show(activity);
     }
     PermissionHelper.helper.getClass();
     PermissionHelper.isShowingAd = true;
 }

    public InterstitialDialogCallback(Activity activity) {
        this.activity = activity;
    }
}
