package com.onesignal;

/**
 * The hex helper of the curve constants, under its shrunk name; the other helpers that stood here
 * are called as StringUtil.isEmpty, SkipHelper.skip and Objects.equals.
 */
public final class f3_2 {

    private f3_2() {
    }

    /** Hex string (two digits a byte) to bytes. */
    public static byte[] t(String hex) {
        int len = hex.length();
        // Example: "0aFF" gives {0x0a, (byte) 0xff}; an odd length throws on the missing last
        // digit.
        byte[] out = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            out[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
        }
        return out;
    }
}
