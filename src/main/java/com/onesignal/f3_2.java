package com.onesignal;

import protocol.ProtoWriter;
import rpc.ConfigurationException;

/** Small helpers of the casting stack under their shrunk names. */
public final class f3_2 {

    private f3_2() {
    }

    /** Is-empty: null or "". */
    public static boolean w(String s) {
        return StringUtil.isEmpty(s);
    }

    /** Null-safe equals. */
    public static boolean B(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Skips one value of the given type code. */
    public static void C(ProtoWriter in, byte type) throws ConfigurationException {
        SkipHelper.skip(in, type);
    }

    /** Null check: returns the argument, or throws NullPointerException. */
    public static <T> T m(T value) {
        if (value == null) {
            throw new NullPointerException("Argument must not be null");
        }
        return value;
    }

    /** Hex string (two digits a byte) to bytes. */
    public static byte[] t(String hex) {
        int len = hex.length();
        byte[] out = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            out[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
        }
        return out;
    }
}
