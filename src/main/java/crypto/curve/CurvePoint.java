/*
 * Builds a point-like value from a FieldCodec and an encoded byte array: the bytes are decoded
 * into x, y is derived as x added to itself, and z is kept as passed in. Four GroupElement tables
 * are built from the codec's zero and one and are fetched by ordinal through getTable. Equality
 * and hashing use only the codec, x and z.
 */
package crypto.curve;

import java.io.Serializable;

public final class CurvePoint implements Serializable {

    private static final long serialVersionUID = 4578920872509827L;

    public final FieldCodec field;

    public final math.FieldElementValue x;
    public final math.FieldElementValue y;
    public final FieldElement z;

    public final GroupElement base;
    public final GroupElement low;
    public final GroupElement high;
    public final GroupElement means;

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CurvePoint)) {
            return false;
        }
        CurvePoint that = (CurvePoint) o;
        return this.field.equals(that.field)
            && this.x.equals(that.x)
            && this.z.equals(that.z);
    }

    @Override
    public final int hashCode() {
        // XOR of the same three hashes that equals compares, so points that are equal always hash
        // alike.
        return field.hashCode() ^ x.hashCode() ^ z.hashCode();
    }

    public CurvePoint(FieldCodec field, byte[] v, math.FieldElementValue z) {
        this.field = field;
        // The codec must already be registered in its holder, because decode binds each value it
        // builds to the codec read back from that holder.
        this.x = field.decode(v);
        this.y = this.x.add(this.x);
        this.z = z;
        math.FieldElementValue zero = field.zero;
        math.FieldElementValue one = field.one;
        this.base = GroupElement.ofProjective(this, zero, one, one);
        this.low = GroupElement.ofExtended(this, zero, one, one, zero, false);
        this.high = GroupElement.ofExtended(this, zero, one, one, zero, true);
        this.means = GroupElement.ofPrecomputed(this, one, one, zero);
    }

    public final GroupElement getTable(int r) {
        // r is a 1-based ordinal; 0 is not a valid value
        if (r == 0) {
            throw null;
        }
        // r = 1, 2, 3 and 5 give base, low, high and means; r = 4 and any other value give null,
        // and r = 0 reaches throw null, which raises a NullPointerException.
        return switch (r - 1) {
            case 0 -> this.base;
            case 1 -> this.low;
            case 2 -> this.high;
            case 4 -> this.means;
            default -> null;
        };
    }
}
