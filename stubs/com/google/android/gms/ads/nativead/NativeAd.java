package com.google.android.gms.ads.nativead;

/**
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.nativead.NativeAd). The app only
 * passes it around (to TemplateView and its native-ad callbacks); the stand-in AdLoader never
 * makes one, since no ad ever fills.
 */
public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
