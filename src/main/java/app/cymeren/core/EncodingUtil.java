package app.cymeren.core;

import java.nio.charset.StandardCharsets;

/** Base64 pieces for EncryptionUtil and DeviceSender. */
public final class EncodingUtil {
    private static final byte[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes(StandardCharsets.US_ASCII);

    private EncodingUtil() {
    }

    /**
     * Encodes len (1 to 3) bytes of src from off into len + 1 base64 characters at dst[dstOff]
     * (no padding).
     */
    public static void encodeBlock(byte[] src, int off, byte[] dst, int len, int dstOff) {
        // Bytes are masked to 0..255 so that negative Java bytes do not spread sign bits into the
        // block.
        int block = (src[off] & 0xff) << 16;
        if (len > 1) {
            block |= (src[off + 1] & 0xff) << 8;
        }
        if (len > 2) {
            block |= src[off + 2] & 0xff;
        }
        // len bytes give len + 1 six-bit characters: 1 byte gives 2, 2 bytes give 3, 3 bytes give
        // 4.
        for (int i = 0; i <= len; i++) {
            // Shifts of 18, 12, 6 and 0 take the six-bit groups from high to low.
            dst[dstOff + i] = ALPHABET[(block >>> (18 - 6 * i)) & 0x3f];
        }
    }

    /** The base64 text (padded) of the string's UTF-8 bytes. */
    public static String encode(String s) {
        return java.util.Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }
}
