/*
 * Decodes byte arrays into ten-limb field values and holds derived constants. The constructor
 * first registers itself as the only value of a shared ContextHolder, then decodes the q bytes and
 * the small constants from FieldConstants. It must register first, since every value decode builds
 * is bound to the codec read back from the holder. Equality rests on the bit length and the
 * decoded encoding, and hashCode on the encoding alone, so the two agree.
 */
package crypto.curve;

import java.io.Serializable;

import util.ContextHolder;

public final class FieldCodec implements Serializable {

    private static final long serialVersionUID = 8746587465875676L;

    public final ContextHolder holder;

    public final math.FieldElementValue encoding;
    public final int bitLength;

    public final math.FieldElementValue zero;
    public final math.FieldElementValue one;
    public final math.FieldElementValue four;
    public final math.FieldElementValue qm2;
    public final math.FieldElementValue qm5d8;

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof FieldCodec)) {
            return false;
        }
        FieldCodec that = (FieldCodec) o;
        return this.bitLength == that.bitLength
            && this.encoding.equals(that.encoding);
    }

    @Override
    public final int hashCode() {
        return this.encoding.hashCode();
    }

    public FieldCodec(byte[] q, ContextHolder holder) {
        // Fixed at 256 whatever q holds.
        this.bitLength = 256;
        this.holder = holder;
        // Under the holder's lock, a second codec on the same holder fails with
        // IllegalStateException, so each holder backs at most one codec.
        synchronized (holder) {
            if (holder.value != null) {
                throw new IllegalStateException("already set");
            }
            holder.value = this;
        }
        this.encoding = decode(q);
        this.zero = decode(FieldConstants.ZERO);
        this.one = decode(FieldConstants.ONE);
        math.FieldElementValue two = decode(FieldConstants.TWO);
        this.four = decode(FieldConstants.FOUR);
        math.FieldElementValue five = decode(FieldConstants.FIVE);
        math.FieldElementValue eight = decode(FieldConstants.EIGHT);

        // qm2 is encoding minus two; qm5d8 is encoding minus five, multiplied by the inverse of
        // eight.
        this.qm2 = encoding.subtract(two);
        this.qm5d8 = encoding.subtract(five).multiply(eight.invert());
    }

    public final math.FieldElementValue decode(byte[] bytes) {
        ContextHolder holder = this.holder;
        // Ten limbs are read at byte offsets 0, 4, 7, 10, 13, 16, 20, 23, 26 and 29, shifted left
        // by 0, 6, 5, 3, 2, 0, 7, 5, 4 and 2 bits respectively.
        long h0 = ContextHolder.load4(0, bytes);
        long h1 = ContextHolder.load3(4, bytes) << 6;
        long h2 = ContextHolder.load3(7, bytes) << 5;
        long h3 = ContextHolder.load3(10, bytes) << 3;
        long h4 = ContextHolder.load3(13, bytes) << 2;
        long h5 = ContextHolder.load4(16, bytes);
        long h6 = ContextHolder.load3(20, bytes) << 7;
        long h7 = ContextHolder.load3(23, bytes) << 5;
        long h8 = ContextHolder.load3(26, bytes) << 4;
        // The mask keeps only the low 23 bits of the last read.
        long h9 = (ContextHolder.load3(29, bytes) & 0x7FFFFF) << 2;
        long carry;
        // Each carry adds half the limb's range before shifting, so it rounds to nearest and
        // leaves a signed limb: with h1 = 2^24, carry = (2^24 + 2^24) >> 25 = 1 and h1 becomes
        // 2^24 − 2^25 = −2^24. Odd limbs keep 25 bits and even limbs 26.
        carry = (h9 + (1 << 24)) >> 25;
        // Limb widths sum to 5·26 + 5·25 = 255 bits, so the carry out of h9 has weight 2^255 and
        // is folded into h0 as 19 per unit.
        h0 += carry * 19;
        h9 -= carry << 25;
        carry = (h1 + (1 << 24)) >> 25;
        h2 += carry;
        h1 -= carry << 25;
        carry = (h3 + (1 << 24)) >> 25;
        h4 += carry;
        h3 -= carry << 25;
        carry = (h5 + (1 << 24)) >> 25;
        h6 += carry;
        h5 -= carry << 25;
        carry = (h7 + (1 << 24)) >> 25;
        h8 += carry;
        h7 -= carry << 25;
        carry = (h0 + (1 << 25)) >> 26;
        h1 += carry;
        h0 -= carry << 26;
        carry = (h2 + (1 << 25)) >> 26;
        h3 += carry;
        h2 -= carry << 26;
        carry = (h4 + (1 << 25)) >> 26;
        h5 += carry;
        h4 -= carry << 26;
        carry = (h6 + (1 << 25)) >> 26;
        h7 += carry;
        h6 -= carry << 26;
        carry = (h8 + (1 << 25)) >> 26;
        h9 += carry;
        h8 -= carry << 26;
        // h9 is not carried again; its value becomes the tenth limb.
        carry = h9;
        // holder.value is this codec, set in the constructor, so each value is tied to the codec
        // that decoded it.
        return new math.FieldElementValue((FieldCodec) holder.value, new int[] {
                (int) h0,
                (int) h1,
                (int) h2,
                (int) h3,
                (int) h4,
                (int) h5,
                (int) h6,
                (int) h7,
                (int) h8,
                (int) carry,
        });
    }
}
