package util;

/**
 * Holds the one field codec registered with it (value), and reads little-endian byte groups for
 * the codec's decoding.
 */
public final class ContextHolder {
    public Object value;

    /** The three bytes at offset, lowest first, as an unsigned number. */
    public static long load3(int offset, byte[] in) {
        // The mask keeps each byte unsigned. For example, bytes 01 02 03 give 0x030201, and a byte
        // of -1 counts as 255.
        return (in[offset] & 0xffL) | (in[offset + 1] & 0xffL) << 8 | (in[offset + 2] & 0xffL) << 16;
    }

    /** The four bytes at offset, lowest first, as an unsigned number. */
    public static long load4(int offset, byte[] in) {
        // The result reaches 0xffffffff at most and stays positive in the long.
        return load3(offset, in) | (in[offset + 3] & 0xffL) << 24;
    }
}
