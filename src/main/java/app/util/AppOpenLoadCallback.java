/*
 * Handles the outcome of an app-open ad load for one AppOpenManager. Both success and failure
 * clear the static AppOpenManager.isLoadingAd flag. Only success stores the loaded ad on the
 * manager instance given to the constructor; failure only logs.
 */
package app.util;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.valtara.cast.image.smarttv.utils.AppOpenManager;

public final class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {

    public final AppOpenManager appOpenManager;

    @Override
    public final void onAdLoaded(AppOpenAd appOpenAd) {
        super.onAdLoaded(appOpenAd);
        AppOpenManager.isLoadingAd = false;
        this.appOpenManager.appOpenAd = appOpenAd;
    }

    public AppOpenLoadCallback(AppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        AppOpenManager.isLoadingAd = false;
        Log.e("AppOpenManager", "error in loading");
    }
}
