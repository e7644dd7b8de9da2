package com.onesignal;

import android.content.Context;

/**
 * Stand-in for the OneSignal push SDK entry point (com.onesignal.OneSignal, reached by the app
 * under its shrunk name h3_2), which cannot be had here. It only records what MyApplication sets
 * up: the two log levels (g = log level, f = visual log level), the context given to y
 * (initWithContext) and the app id given to O (setAppId). No push service is contacted.
 */
public final class h3_2 {
    /** Log level (OneSignal.LOG_LEVEL; the app sets 7 = VERBOSE). */
    public static int g;
    /** Visual log level (the app sets 1 = FATAL). */
    public static int f;

    private static Context appContext;
    private static String appId;

    private h3_2() {
    }

    /** initWithContext: keeps the application context; push is initialised once an app id is set. */
    public static void y(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    /** setAppId. */
    public static void O(String id) {
        appId = id;
    }

    public static Context getContext() {
        return appContext;
    }

    public static String getAppId() {
        return appId;
    }

    /** True once both initWithContext and setAppId were called. */
    public static boolean isInitialized() {
        return appContext != null && appId != null;
    }
}
