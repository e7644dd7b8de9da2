/*
 * Stand-in for Google Mobile Ads' internal logger (com.google.android.gms.internal.ads.zzcbn, not served):
 * zzh logs an error message with its cause.
 */
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class zzcbn {
    private zzcbn() {
    }

    public static void zzh(String message, Throwable cause) {
        Log.e("Ads", message, cause);
    }
}
