/*
 * AdMob listener that, when an ad fails to load, reports it to the callback held in
 * PermissionHelper.nativeCallback through onNativeAdFailed, if one is set.
 */
package com.valtara.cast.image.smarttv.utils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import kotlin.jvm.internal.Intrinsics;

public final class AdFailedListener extends AdListener {
    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        Intrinsics.checkNotNullParameter(loadAdError, "loadAdError");
        super.onAdFailedToLoad(loadAdError);
        PermissionHelper.helper.getClass();
        // Read once into a local so the null check and the call use the same value.
        PermissionHelper.AdManager.NativeAdCallback nb = PermissionHelper.nativeCallback;
        if (nb != null) {
            nb.onNativeAdFailed();
        }
    }
}
