/*
 * Each append folds one value in as hash * 37 + value in int arithmetic, which wraps on overflow;
 * the calls chain, so their order changes the result.
 */
package core;

import java.util.Arrays;

/** Builds a hash code field by field (start 17, multiplier 37). */
public final class HashBuilder {

    public int hash = 17;

    public HashBuilder appendBoolean(boolean value) {
        // true adds 0 and false adds 1.
        hash = hash * 37 + (value ? 0 : 1);
        return this;
    }

    public HashBuilder appendInt(int value) {
        hash = hash * 37 + value;
        return this;
    }

    /**
     * Byte arrays hash by content; null adds 0. For example, 17 followed by appendInt(5) gives
     * 634.
     */
    public HashBuilder appendObject(Object value) {
        if (value == null) {
            hash = hash * 37;
        } else if (value instanceof byte[]) {
            hash = hash * 37 + Arrays.hashCode((byte[]) value);
        } else {
            hash = hash * 37 + value.hashCode();
        }
        return this;
    }
}
