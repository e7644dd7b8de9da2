package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.NoFill;

/**
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.interstitial.InterstitialAd). No ad
 * ever fills: load ends, posted on the main looper, in the callback's onAdFailedToLoad with a
 * no-fill LoadAdError, so no instance of this class is ever made by the stand-in.
 */
public abstract class InterstitialAd {
    /**
     * Only loadCallback is used; the SDK would send a real ad request.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        NoFill.post(loadCallback);
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
