/*
 * Static helpers for two jobs: checking media and notification permissions before opening a
 * screen, and loading and showing Google Mobile Ads native and interstitial ads. Shared static
 * state ties the calls together: remoteConfig, the cached nativeAd, nativeCallback, retryCount and
 * CastState's interstitial counter. layoutDirection is captured once at class load, and the native
 * path compares it with the current locale to decide whether the cached ad can still be used.
 */
package com.valtara.cast.image.smarttv.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.purple.video.cast.R;
import com.valtara.cast.image.smarttv.app.MyApplication;
import com.valtara.cast.image.smarttv.models.RemoteConfigModel;

import java.util.Locale;

import app.dialog.AppDownloadDialog;
import app.util.CastState;
import kotlin.text.StringsKt;

public final class PermissionHelper {
    /**
     * Used as the interstitial counter threshold in showInterstitial, not as a native-ad retry
     * limit. Native loads retry only once.
     */
    public static final int maxRetries= 5;
    /**
     * Shared by every loadNative call, so failures from separate requests count together.
     */
    public static int retryCount = 0;
    public static final AdManager helper = new AdManager();

     /**
      * Read at class initialisation and may be null. loadNative reloads it only while it is null,
      * and loadInterstitial overwrites it on every call.
      */
     public static RemoteConfigModel remoteConfig = MyApplication.AppUtils.getRemoteConfig();
     public static AdManager.NativeAdCallback nativeCallback;
     public static NativeAd nativeAd;
         public static boolean isShowingAd = false;


      /**
       * Final and set once, so it reflects the locale at class load for the rest of the process.
       */
      public static  final int layoutDirection;

    static{
        layoutDirection = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());

    }

    /**
     * Media access the app's lists need (and, with expandNotificationBar, notification access for
     * the casting notification). With all of it granted, intent (if any) is started and true is
     * returned; otherwise PermissionActivity asks for it and goes on with intent once granted.
     */
    public static boolean check(Activity activity, Intent intent, boolean expandNotificationBar) {
        // An empty array means every needed permission is granted, so the follow-up screen starts
        // right here.
        String[] missing = missingPermissions(activity, expandNotificationBar);
        if (missing.length == 0) {
            if (intent != null) {
                activity.startActivity(intent);
            }
            return true;
        }
        Intent ask = new Intent(activity, com.valtara.cast.image.smarttv.activities.PermissionActivity.class);
        // The follow-up intent, which may be null, and the notification flag travel as extras. The
        // false return tells the caller not to continue on its own.
        ask.putExtra(com.valtara.cast.image.smarttv.activities.PermissionActivity.EXTRA_NEXT, intent);
        ask.putExtra(com.valtara.cast.image.smarttv.activities.PermissionActivity.EXTRA_NOTIFY, expandNotificationBar);
        activity.startActivity(ask);
        return false;
    }

    /**
     * From API 33 it wants the three granular media permissions, plus POST_NOTIFICATIONS when
     * withNotifications is true. Below 33 it wants only READ_EXTERNAL_STORAGE, and the flag has no
     * effect. Example: on API 34 with images and video granted but audio denied, the result is
     * just READ_MEDIA_AUDIO.
     */
    public static String[] missingPermissions(Activity activity, boolean withNotifications) {
        java.util.ArrayList<String> wanted = new java.util.ArrayList<>();
        if (Build.VERSION.SDK_INT >= 33) {
            wanted.add(Manifest.permission.READ_MEDIA_IMAGES);
            wanted.add(Manifest.permission.READ_MEDIA_VIDEO);
            wanted.add(Manifest.permission.READ_MEDIA_AUDIO);
            if (withNotifications) {
                wanted.add(Manifest.permission.POST_NOTIFICATIONS);
            }
        } else {
            wanted.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        java.util.ArrayList<String> missing = new java.util.ArrayList<>();
        for (String permission : wanted) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    /** Keeps a loaded native ad for the next screen and hands it to the waiting callback. */
    public static final class NativeLoadedListener implements NativeAd.OnNativeAdLoadedListener {
        public final AdManager.NativeAdCallback callback;

        public NativeLoadedListener(AdManager.NativeAdCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onNativeAdLoaded(NativeAd ad) {
            // Overwrites any earlier cached ad, so the newest load is the one reused by the next
            // loadNative call.
            nativeAd = ad;
            if (callback != null) {
                callback.onNativeAdLoaded(ad);
            }
        }
    }

    /**
     * Interstitial loading and showing are instance methods, while native loading is static. Both
     * read and write the outer class's shared static fields.
     */
    public static final class AdManager {
         public interface NativeAdCallback {
            public void onNativeAdLoaded(NativeAd nativeAd);

            public void onNativeAdFailed();
        }

        public interface ActionCallback {
            public void onComplete();
        }

        /**
         * Serves the cached nativeAd when the locale direction still matches the one from class
         * load. Otherwise it loads a new ad with the primary id, retries once on failure, and then
         * tries the custom id. Without a usable id, the callback gets onNativeAdFailed.
         */
        public static void loadNative(Activity activity, NativeAdCallback callback) {
            Activity activity1 = activity;
            int isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
            boolean hasAdId = false;

        int previousRtl = layoutDirection;  Log.e("CustomAds", "loadNative: called.........1 isRtl:" + isRtl);
            Log.e("CustomAds", "loadNative: called.........1 previousRtl:" + previousRtl);
            // Stored before any load so the failure path can restore it when falling back to the
            // custom id.
            nativeCallback = callback;
            int adShowLimit = CastState.adShowLimit;

            Log.e("CustomAds", "loadNative: called.........2");

            if (remoteConfig == null) {
                remoteConfig = MyApplication.AppUtils.getRemoteConfig();
            }

            RemoteConfigModel staticAdConfig = remoteConfig;

            if (staticAdConfig != null) {

                Log.e("CustomAds", "loadNative: called.........4");

                RemoteConfigModel staticConfig = staticAdConfig;

                String nativeAdId = staticConfig.getAdNativeAdId1();
                // A blank id, for example only spaces, counts as absent and leads to
                // onNativeAdFailed below.
                hasAdId = nativeAdId != null && !StringsKt.isBlank(nativeAdId);

                if (hasAdId) {
                    if (staticConfig.getAdNativeAdId1().length() > 0) {
                        hasAdId = true;
                    } else {
                        hasAdId = false;
                    }

                    if (hasAdId) {
                        Log.e("CustomAds", "loadNative: called.........5");


                        // A direction change since class load drops the cache. Because
                        // layoutDirection is final, every later call in a changed locale also
                        // drops it and requests a new ad.
                        if (previousRtl != isRtl) {
                            nativeAd = null;
                        }
                        // With a cached ad but a null callback, nothing is returned here. Control
                        // runs to the end, where the null callback also means nothing happens.
                        if (nativeAd != null) {
                            Log.e("CustomAds", "loadNative: called.........6");
                            if (callback != null) {
                                callback.onNativeAdLoaded(nativeAd);
                                return;
                            }
                        } else {
                            Log.e("CustomAds", "loadNative: called.........7");
                            String adId = staticConfig.getAdNativeAdId1();

                            // A successful load goes through NativeLoadedListener, which caches
                            // the ad and passes it to this call's callback. Failures go to the
                            // listener below.
                            AdLoader adLoader = new AdLoader.Builder(activity1, adId).forNativeAd((new NativeLoadedListener(callback))).withAdListener((AdListener) (new AdListener() {

                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    super.onAdFailedToLoad(loadAdError);
                                    Log.e("CustomAds", "loadNative: called.........9 onAdFailedToLoad:" + loadAdError.getMessage());
                                    Log.e("CustomAds", "loadNative: called.........9 onAdFailedToLoad:" + loadAdError.getCause());
                                    // Retry once, then fall back to the custom native ad id.
                                    int retries = retryCount;
                                    // retryCount starts at 0. The first failure sets it to 1 and
                                    // runs loadNative again. A second failure sees 1, resets it to
                                    // 0, and either tries the custom id or reports failure.
                                    if (retries == 1) {
                                        retryCount = 0;
                                        nativeCallback = callback;
                                        RemoteConfigModel config = remoteConfig;
                                        if (config != null) {
                                            String nativeCustom = config.getNativeCustom();
                                            if (nativeCustom != null && nativeCustom.length() != 0) {
                                                String customAdId = remoteConfig != null ? remoteConfig.getNativeCustom() : null;
                                                // The custom request sets no AdChoices placement and
                                                // hands its failures to AdFailedListener instead of
                                                // retrying.
                                                AdLoader customLoader = new AdLoader.Builder(activity, customAdId)
                                                        .forNativeAd(new NativeLoadedListener(callback))
                                                        .withAdListener(new AdFailedListener())
                                                        .build();
                                                customLoader.loadAd(new AdRequest.Builder().build());
                                                return;
                                            }
                                        }
                                        if (callback == null) {
                                            return;
                                        }
                                        // An exception from the caller's callback is caught and
                                        // logged so it does not escape the SDK's listener.
                                        try {
                                            callback.onNativeAdFailed();
                                        } catch (Throwable throwable) {
                                            Log.e("CustomAds", "onNativeAdFailed", throwable);
                                        }
                                    } else {
                                        retryCount = retries + 1;
                                        // Runs the whole loadNative again with the same activity
                                        // and callback, including the config and cache checks.
                                        loadNative(activity, callback);
                                    }

                                }

                            })).withNativeAdOptions((NativeAdOptions) (new com.google.android.gms.ads.nativead.NativeAdOptions.Builder()).setAdChoicesPlacement(isRtl == 1 ? 0 : 1).build()
                            ).build();

                            adLoader.loadAd(new AdRequest.Builder().build());


                            Log.e("CustomAds", "loadNative: called.........10");
                            return;
                        }
                    }
                }

                // Reached only with a blank id. A null callback falls through to the final block,
                // where it is skipped again.
                if (!hasAdId) {
                    Log.e("CustomAds", "loadNative: called.........11");

                    if (callback != null) {
                        callback.onNativeAdFailed();
                        return;
                    }
                }
            }

            // Reached when the config is still null, in which case the callback gets
            // onNativeAdFailed. Also reached when an earlier branch had a null callback, in which
            // case nothing happens.
            Log.e("CustomAds", "loadNative: called.........11");

            if (callback != null) {
                callback.onNativeAdFailed();
            }
        }

        /**
         * Reads the config again on every call. A valid id loads with ShowOnLoadCallback. A
         * present config without an id uses the resource id with SimpleInterstitialLoadCallback,
         * and a null config uses it with FallbackInterstitialLoadCallback. In both cases a given
         * callback uses ShowOnLoadCallback instead.
         */
        public final void loadInterstitial(Activity activity, ActionCallback callback, boolean isFromSplash) {
            Log.e("CustomAds", "loadInterstitial: called.......1");
            int adShowLimit = CastState.adShowLimit;
            Log.e("CustomAds", "loadInterstitial: called.......2");
            Log.e("CustomAds", "loadInterstitial: called.......3");
            remoteConfig = MyApplication.AppUtils.getRemoteConfig();
            Log.e("CustomAds", "loadInterstitial: called.......4");
            if (remoteConfig != null) {

                Log.e("CustomAds", "loadInterstitial: " + remoteConfig);
                Log.e("CustomAds", "loadInterstitial: .........1");
                RemoteConfigModel it = remoteConfig;
                // For checking ad id is not blank or empty.
                boolean isValidId = false;

                // The id must be non-null and non-blank, so an id of only spaces takes the
                // resource-id path at the end of this block.
                if (it != null && !(it.getAdInterstitialAdId1() == null || StringsKt.isBlank(it.getAdInterstitialAdId1()))) {
                    isValidId = true;
                }

                if (isValidId) {
                    RemoteConfigModel idConfig = remoteConfig;
                    Boolean isNotEmpty = null;

                    if (idConfig != null) {
                        String adId = idConfig.getAdInterstitialAdId1();
                        if (adId != null) {
                            if (adId.length() > 0) {
                                isValidId = true;
                            } else {
                                isValidId = false;
                            }

                            isNotEmpty = isValidId;
                        }
                    }

                    // isNotEmpty stays null unless both the config and the id are non-null, and a
                    // null Boolean is not equal to true, so that case skips this branch.
                    if (isNotEmpty == true) {
                        Log.e("CustomAds", "loadInterstitial: .........2");
                        AdRequest adRequest = (new AdRequest.Builder()).build();
                        RemoteConfigModel pair = remoteConfig;

                        if (pair != null) {
                            String first = pair.getAdInterstitialAdId1();

                            if (first != null) {
                                Log.e("CustomAds", "loadInterstitial: .........3");

                                // isFromSplash is passed only to ShowOnLoadCallback; the other
                                // load callbacks never receive it.
                                InterstitialAd.load(activity, first, adRequest, new ShowOnLoadCallback(activity, callback, isFromSplash));
                                return;
                            }
                        }

                        AdRequest fallbackRequest = (new AdRequest.Builder()).build();
                        // Reached only if pair or first is null. It loads the resource id with
                        // ManagerLoadCallback and drops the caller's callback.
                        InterstitialAd.load(activity, activity.getResources().getString(R.string.interstitial_full_screen), fallbackRequest, new ManagerLoadCallback(this));
                        return;
                    }
                }

                AdRequest defaultRequest = (new AdRequest.Builder()).build();

                // Config present but id blank: the caller's callback decides whether the loaded ad
                // goes to ShowOnLoadCallback.
                InterstitialAd.load(activity, activity.getResources().getString(R.string.interstitial_full_screen), defaultRequest, callback != null ? new ShowOnLoadCallback(activity, callback, isFromSplash) : new SimpleInterstitialLoadCallback());
                return;
            }

            AdRequest fallbackRequest = (new AdRequest.Builder()).build();
            // Config null: the resource id is loaded, and without a callback ManagerLoadCallback
            // receives the result.
            InterstitialAd.load(activity, activity.getResources().getString(R.string.interstitial_full_screen), fallbackRequest, callback != null ? new ShowOnLoadCallback(activity, callback, isFromSplash) : new ManagerLoadCallback(this));

        }

        /**
         * With forNotify false, an ad is shown only on every sixth call. Starting from 0, calls
         * one to five raise the counter to 5 and complete the callback at once. The sixth call
         * finds 5, resets it to 0, and shows the cached ad, or starts a load if none is cached.
         * With forNotify true the counter is untouched and a cached ad is shown directly.
         */
        public final void showInterstitial(Activity activity, ActionCallback callback, boolean forNotify) {


            if (!forNotify) {
                if (CastState.interstitialCount == maxRetries) {
                    // Counter at 5.
                    CastState.interstitialCount = 0;
                    if (CastState.interstitialAd == null) {
                        // Starts a load with a null callback and completes the caller's callback
                        // at once, without waiting for the load.
                        loadInterstitial(activity, null, false);
                        if (callback != null) {
                            callback.onComplete();
                        }
                        return;
                    } else {
                        AppDownloadDialog appDownloadDialog2 = new AppDownloadDialog(activity);
                        appDownloadDialog2.showLoadingDialog(activity, new DialogShowAdCallback(activity));
                        InterstitialAd interstitialAd1 = CastState.interstitialAd;
                        if (interstitialAd1 == null) {
                            return;
                        }
                        interstitialAd1.setFullScreenContentCallback(new FullScreenReloadFirstCallback(activity, callback));
                    }
                } else {
                    // Ad Counter
                    Log.e("CustomAds", "showInterstitial: " + CastState.interstitialCount);
                    CastState.interstitialCount = CastState.interstitialCount + 1;
                    Log.e("CustomAds", "showInterstitial after...: " + CastState.interstitialCount);

                    if (callback != null) {
                        callback.onComplete();
                    }
                    return;
                }
            } else {
                if (CastState.interstitialAd == null) {
                    // The caller's callback goes to loadInterstitial, and forNotify, true here, is
                    // passed as its isFromSplash argument.
                    loadInterstitial(activity, callback, forNotify);
                    return;
                }

                Log.e("CustomAds", "showInterstitial: " + activity.getClass());
                AppDownloadDialog appDownloadDialog = new AppDownloadDialog(activity);
                appDownloadDialog.showLoadingDialog(activity, new InterstitialDialogCallback(activity));
                InterstitialAd interstitialAd = CastState.interstitialAd;
                if (interstitialAd == null) {
                    return;
                }
                interstitialAd.setFullScreenContentCallback(new FullScreenNotifyFirstCallback(activity, callback));
            }
        }
    }

}
