package com.facebook;

import android.content.Context;

import java.util.HashSet;

/**
 * Stand-in for the Facebook SDK's `FacebookSdk` (obfuscated name s_2; the Facebook SDK is not in the
 * build): the logging behaviours that are enabled ({@link #a}) and the application context the SDK
 * was initialised with ({@link #i}, null until {@link #initialize} is called).
 */
public final class s_2 {
    public static final HashSet<c0_2> a = new HashSet<>();
    public static volatile Context i;

    /**
     * Unlike the Facebook SDK, this reads no app id and starts nothing.
     */
    public static synchronized void initialize(Context context) {
        i = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static boolean isInitialized() {
        return i != null;
    }
}
