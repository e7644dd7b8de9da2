/*
 * Values are kept as limbs that are not reduced. Sums, differences and negation combine limbs
 * without carrying, so one number can have many limb arrays. Everything else goes through
 * toBigInteger, which adds each limb at its weight and reduces mod p. Products, powers and
 * inverses are computed on those BigIntegers and turned back into an element through 32
 * little-endian bytes.
 */
package math;

import crypto.curve.FieldCodec;
import crypto.curve.FieldElement;

import java.math.BigInteger;

/**
 * An element of the field of integers modulo 2^255 - 19, held as ten signed limbs of alternately
 * 26 and 25 bits (limb i weighs 2^ceil(25.5 i)). Addition, subtraction and negation work limb by
 * limb; products are reduced through the codec's decode.
 */
public final class FieldElementValue extends FieldElement {
    private static final long serialVersionUID = 4739124857346525L;

    public static final BigInteger P = BigInteger.ONE.shiftLeft(255).subtract(BigInteger.valueOf(19));
    /**
     * Bit weight of limb i, ceil(25.5 i): i = 1 gives 26, and i = 3 gives 77.
     */
    private static final int[] SHIFT = {0, 26, 51, 77, 102, 128, 153, 179, 204, 230};

    public final int[] t;

    public FieldElementValue(FieldCodec field, int[] t) {
        super(field);
        if (t.length != 10) {
            throw new IllegalArgumentException("Invalid radix-2^25.5 representation");
        }
        // The array is kept as given, not copied, so any later change to it changes this element.
        this.t = t;
    }

    /** The value in 0 .. p-1. */
    public BigInteger toBigInteger() {
        BigInteger v = BigInteger.ZERO;
        for (int i = 0; i < 10; i++) {
            // Signed limbs are fine here. Limbs {1, 1, 0, ...} give 1 + 2^26, and a negative limb
            // only lowers the sum before the final mod.
            v = v.add(BigInteger.valueOf(t[i]).shiftLeft(SHIFT[i]));
        }
        return v.mod(P);
    }

    private FieldElementValue of(BigInteger v) {
        // After mod p the value is below 2^255, so its big-endian bytes fit in 32. They are
        // reversed into little-endian order, and a shorter array leaves the top bytes zero.
        byte[] be = v.mod(P).toByteArray();
        byte[] le = new byte[32];
        for (int i = 0; i < le.length && i < be.length; i++) {
            le[i] = be[be.length - 1 - i];
        }
        return context.decode(le);
    }

    private static int[] limbs(FieldElement v) {
        return ((FieldElementValue) v).t;
    }

    @Override
    public FieldElementValue add(FieldElement v) {
        int[] g = limbs(v);
        int[] h = new int[10];
        for (int i = 0; i < 10; i++) {
            // No carry is done, so a limb can grow past its 26 or 25 bits; toBigInteger still
            // reads the right value from it.
            h[i] = t[i] + g[i];
        }
        return new FieldElementValue(context, h);
    }

    @Override
    public FieldElementValue subtract(FieldElement v) {
        int[] g = limbs(v);
        int[] h = new int[10];
        for (int i = 0; i < 10; i++) {
            h[i] = t[i] - g[i];
        }
        return new FieldElementValue(context, h);
    }

    @Override
    public FieldElementValue negate() {
        int[] h = new int[10];
        for (int i = 0; i < 10; i++) {
            h[i] = -t[i];
        }
        return new FieldElementValue(context, h);
    }

    @Override
    public FieldElementValue multiply(FieldElement v) {
        return of(toBigInteger().multiply(((FieldElementValue) v).toBigInteger()));
    }

    @Override
    public FieldElementValue square() {
        return multiply(this);
    }

    /** This element squared u times, then multiplied by v: this^(2^u) * v. */
    @Override
    public FieldElementValue squareTimes(FieldElement v, int u) {
        // The exponent is 2^u, so u = 2 gives this^4 * v.
        BigInteger r = toBigInteger().modPow(BigInteger.ONE.shiftLeft(u), P);
        return of(r.multiply(((FieldElementValue) v).toBigInteger()));
    }

    /** The multiplicative inverse, this^(p-2); zero stays zero. */
    public FieldElementValue invert() {
        // By Fermat's little theorem, this^(p-2) * this = 1 mod p for every nonzero value.
        return of(toBigInteger().modPow(P.subtract(BigInteger.valueOf(2)), P));
    }

    @Override
    public boolean equals(Object o) {
        // Comparing reduced values makes different limb arrays of the same number equal. hashCode
        // uses that same value, so it agrees with equals.
        return o instanceof FieldElementValue && toBigInteger().equals(((FieldElementValue) o).toBigInteger());
    }

    @Override
    public int hashCode() {
        return toBigInteger().hashCode();
    }

    @Override
    public String toString() {
        return "[FieldElementValue val=" + toBigInteger().toString(16) + "]";
    }
}
