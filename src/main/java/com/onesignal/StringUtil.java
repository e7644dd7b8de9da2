package com.onesignal;

/** String checks shared by the casting stack. */
public final class StringUtil {

    private StringUtil() {
    }

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        // A string of only whitespace is not empty here.
        return s == null || s.isEmpty();
    }
}
