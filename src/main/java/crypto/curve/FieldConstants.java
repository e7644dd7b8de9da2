/*
 * Holds byte-array constants, each computed once at class initialization by passing a fixed string
 * literal to f3_2.t. FieldCodec decodes them in its constructor into zero, one, four and the
 * intermediates for qm2 and qm5d8.
 */
package crypto.curve;

import com.onesignal.f3_2;

public final class FieldConstants {

    /**
     * Every codec reads these shared arrays, so changing one changes the constants of all codecs
     * built afterwards.
     */
    public static final byte[] ZERO =
            f3_2.t("0000000000000000000000000000000000000000000000000000000000000000");

    public static final byte[] ONE =
            f3_2.t("0100000000000000000000000000000000000000000000000000000000000000");

    public static final byte[] TWO =
            f3_2.t("0200000000000000000000000000000000000000000000000000000000000000");

    public static final byte[] FOUR =
            f3_2.t("0400000000000000000000000000000000000000000000000000000000000000");

    public static final byte[] FIVE =
            f3_2.t("0500000000000000000000000000000000000000000000000000000000000000");

    public static final byte[] EIGHT =
            f3_2.t("0800000000000000000000000000000000000000000000000000000000000000");
}
