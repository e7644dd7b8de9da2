/*
 * Models an inclusive int range with step 1 that is empty when first exceeds last. Every empty
 * range equals every other and hashes to -1 whatever its bounds, so EMPTY (1..0) equals 5..2.
 * Non-empty ranges compare and hash by first and last.
 */
package app.progression;

public final class IntRange extends IntProgression {
    public static final IntRange EMPTY = new IntRange(1, 0);

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof IntRange) {
            if (!isEmpty() || !((IntRange) obj).isEmpty()) {
                IntRange intRange = (IntRange) obj;
                if (this.first != intRange.first) {
                    return false;
                }
                return this.last == intRange.last;
            }
            return true;
        }
        return false;
    }

    public IntRange(int start, int end) {
        super(start, end, 1);
    }

    @Override
    public final int hashCode() {
        if (isEmpty()) {
            return -1;
        }
        // For example, 2..5 hashes to 2 * 31 + 5 = 67.
        return (this.first * 31) + this.last;
    }

    @Override
    public final boolean isEmpty() {
        return this.first > this.last;
    }

    @Override
    public final String toString() {
        return this.first + ".." + this.last;
    }
}
