/*
 * Shows an app open ad when the app process returns to the foreground. The constructor registers
 * for activity callbacks, used to track currentActivity, and for process lifecycle events. onStart
 * calls showAdIfAvailable, which either shows the cached appOpenAd behind a loading dialog or asks
 * loadAd for one. loadAd tries the primary remote-config id; if that fails and no ad is cached,
 * loadStaticAppOpenAds tries the custom id. The static flags, plus PermissionHelper.isShowingAd,
 * keep this class from showing over other ads.
 */
package com.valtara.cast.image.smarttv.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.valtara.cast.image.smarttv.app.MyApplication;
import com.valtara.cast.image.smarttv.models.RemoteConfigModel;

import app.dialog.AppDownloadDialog;
import app.util.AppOpenLoadCallback;
import app.util.CastState;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks,
        LifecycleObserver {

    private static final String LOG_TAG = "AppOpenManager";
    /**
     * Holds one loaded ad until it is shown. Dismissal sets it back to null so the next loadAd
     * call can fetch a fresh one.
     */
    public AppOpenAd appOpenAd = null;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;

    public Activity currentActivity;
    public RemoteConfigModel remoteConfig = null;

    public final MyApplication application;
    /**
     * Static, so the flag is shared by every instance and visible to other ad code.
     */
    public static boolean isAdShowing = false;
    /** True from a load request until its result. */
    public static boolean isLoadingAd = false;
    public Dialog loadingDialog = null;

    /**
     * Registers both observers at once, so the manager must be created once, early in the
     * application, or events are delivered twice.
     */
    public AppOpenManager(MyApplication application) {
        this.application = application;

        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // The config is read only here; nothing else in this class reloads it, so a null config
        // means no ad is ever requested.
        remoteConfig = MyApplication.AppUtils.getRemoteConfig();

    }

    public void loadAd() {
        // Do not load ad if there is an unused ad.
        if (appOpenAd != null) {
            return;
        }

        // A fresh callback object is made for each load. The fallback path replaces it with
        // AppOpenLoadCallback.
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        isLoadingAd = false;
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error.
                        super.onAdFailedToLoad(loadAdError);
                        isAdShowing = false;
                        isLoadingAd = false;
                        // The fallback runs only when no ad is cached, so a failure never discards
                        // a usable ad.
                        if (appOpenAd == null) {
                            loadStaticAppOpenAds();
                        }
                        Log.e(LOG_TAG, "error in loading");


                    }
                };


        int orientation = AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT;
        AdRequest request = new AdRequest.Builder().build();
        int adShowLimit = CastState.adShowLimit;
        if (remoteConfig != null) {
            // The id must be non-null, not empty, and not the text "null" in any letter case.
            // Otherwise no request is made and isLoadingAd is left as it was.
            if (remoteConfig.getAdAppOpenAdId1() != null && !remoteConfig.getAdAppOpenAdId1().equalsIgnoreCase("null") && !remoteConfig.getAdAppOpenAdId1().isEmpty()) {
                String adId = remoteConfig.getAdAppOpenAdId1();
                isLoadingAd = true;
                AppOpenAd.load(application, adId, request, orientation, loadCallback);
            }
        }
    }

    // Falls back to the custom app open ad id.
    private void loadStaticAppOpenAds() {
        loadCallback = new AppOpenLoadCallback(this);
        AdRequest request = new AdRequest.Builder().build();
        if (remoteConfig != null) {
            // Same three checks on the custom id. If it fails them too, nothing further is tried
            // until the next loadAd.
            if (remoteConfig.getOpenAdCustom() != null && !remoteConfig.getOpenAdCustom().equalsIgnoreCase("null") && !remoteConfig.getOpenAdCustom().isEmpty()) {
                String adId = remoteConfig.getOpenAdCustom();
                isLoadingAd = true;
                AppOpenAd.load(application, adId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
            }
        }
    }

    /**
     * An ad is shown only when none is showing and one is cached. It is then skipped if
     * PermissionHelper.isShowingAd is set or no activity is tracked, and the cached ad is kept for
     * later. In every other case the method ends in loadAd, which returns at once while an ad is
     * still cached.
     */
    public void showAdIfAvailable() {
        // If the app open ad is already showing, do not show the ad again.
        if (!isAdShowing) {
            if (appOpenAd != null) {
                FullScreenContentCallback fullScreenContentCallback =
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {

                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }

                                Log.d(LOG_TAG, "onAdDismissedFullScreenContent");
                                // Set the reference to null so the ad is not shown again when the user
                                // returns.
                                appOpenAd = null;
                                // Clears the flag, then preloads the next ad so a later foreground
                                // start has one ready.
                                isAdShowing = false;

                                loadAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.e(LOG_TAG, "onAdFailedToShowFullScreenContent: ");
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                // appOpenAd is not cleared here, so the following loadAd returns
                                // at once and the same ad stays cached for the next attempt.
                                isAdShowing = false;

                                loadAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                isAdShowing = true;
                            }
                        };
                appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                if (!PermissionHelper.isShowingAd){

                    if (currentActivity == null) {
                        return;
                    }
                    AppDownloadDialog appDownloadDialog = new AppDownloadDialog(currentActivity);
                    // The ad is shown only after the dialog callback hands back the dialog. The
                    // dialog is kept so the dismiss and fail callbacks can close it.
                    appDownloadDialog.showLoadingDialog(currentActivity, dialog -> {

                        loadingDialog = dialog;
                        appOpenAd.show(currentActivity);
                    });
                }
                return;
            }
        }
        loadAd();
    }

    /**
     * currentActivity is set on create and resume. It is cleared whenever any activity is
     * destroyed, even one that is not current.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {


        currentActivity = activity;

    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }

    /**
     * Fires when the whole process comes to the foreground, not on each activity start.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (currentActivity != null) {
            int adShowLimit = CastState.adShowLimit;
            // No ad over the splash screen. A null currentActivity passes this check, but
            // showAdIfAvailable can then only load, not show.
            if (currentActivity.getLocalClassName() != null && currentActivity.getLocalClassName().contains("SplashActivity")) {
                Log.e(LOG_TAG, "onStart: ");
                return;
            }
        }
        showAdIfAvailable();
    }
}
