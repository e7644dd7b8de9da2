package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Part of the Google Mobile Ads stand-in (not an SDK class): ends every ad load the way an
 * unfilled request ends, with the caller's failure callback run later on the main looper.
 */
public final class NoFill {
    private NoFill() {
    }

    /** Posts the no-fill failure for one load; the callback runs on the main thread. */
    public static void post(AdLoadCallback<?> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(LoadAdError.noFill()));
    }

    /** Same for a native-ad load, reported to the loader's AdListener. */
    public static void post(AdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(LoadAdError.noFill()));
    }
}
