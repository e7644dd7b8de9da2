package com.onesignal;

import android.content.Context;

/**
 * Stand-in for the OneSignal push SDK entry point (com.onesignal.OneSignal, reached by the app
 * under its shrunk name h3_2), which cannot be had here. It takes what MyApplication sets up: the
 * two log levels (g = log level, f = visual log level), the context given to y (initWithContext)
 * and the app id given to O (setAppId). No push service is contacted.
 */
public final class h3_2 {
    /** Log level (OneSignal.LOG_LEVEL; the app sets 7 = VERBOSE). */
    public static int g;
    /** Visual log level (the app sets 1 = FATAL). */
    public static int f;

    private h3_2() {
    }

    /** initWithContext. */
    public static void y(Context context) {
    }

    /** setAppId. */
    public static void O(String id) {
    }
}
