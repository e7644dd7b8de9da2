/*
 * Checks FieldCodec's decoding of 32-byte field elements and the values it derives from the
 * modulus P, then checks that a CurvePoint built on that field derives its value and its
 * precomputed tables. The byte constants are strings passed through f3_2.t.
 */
package crypto.curve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.onesignal.f3_2;

import org.junit.Test;

import util.ContextHolder;

public class FieldCodecTest {
    // 2^255 - 19, p - 1, p - 2 and p + 3, 32 bytes lowest first
    private static final byte[] P = f3_2.t("edffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff7f");
    private static final byte[] P_MINUS_1 = f3_2.t("ecffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff7f");
    private static final byte[] P_MINUS_2 = f3_2.t("ebffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff7f");
    private static final byte[] P_PLUS_3 = f3_2.t("f0ffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff7f");

    @Test
    public void decodeReducesModPAndKeepsQMinusTwo() {
        // Decoding P + 3 must equal decoding 3, so decode reduces its input modulo p; qm2 must
        // equal the decoded p - 2.
        FieldCodec field = new FieldCodec(P, new ContextHolder());
        assertEquals(field.decode(f3_2.t("0300000000000000000000000000000000000000000000000000000000000000")),
                field.decode(P_PLUS_3));
        assertEquals(field.decode(P_MINUS_2), field.qm2);
        // 8 * (q - 5) / 8 = q - 5 = -5
        assertEquals(field.decode(P).subtract(field.decode(FieldConstants.FIVE)),
                field.qm5d8.multiply(field.decode(FieldConstants.EIGHT)));
    }

    @Test
    public void curveDerivesTwiceDAndNeutralTables() {
        FieldCodec field = new FieldCodec(P, new ContextHolder());
        CurvePoint curve = new CurvePoint(field, P_MINUS_1, field.one);
        // d = -1, so 2d = -2 = p - 2
        assertEquals(field.qm2, curve.y);
        // getTable(5) hands back the very object held in means, not a copy, with X equal to one
        // and Z to zero, while getTable(4) gives null.
        GroupElement precomp = curve.getTable(5);
        assertSame(curve.means, precomp);
        assertEquals(field.one, precomp.X);
        assertEquals(field.zero, precomp.Z);
        assertNull(curve.getTable(4));
    }
}
