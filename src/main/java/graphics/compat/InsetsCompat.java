package graphics.compat;

import android.graphics.Insets;

/**
 * Immutable pixel insets mirroring android.graphics.Insets.
 */
public final class InsetsCompat {
    /**
     * Insets with zero left, top, right and bottom.
     */
    public static final InsetsCompat EMPTY = new InsetsCompat(0, 0, 0, 0);

    /**
     * Left inset in pixels.
     */
    public final int left;

    /**
     * Top inset in pixels.
     */
    public final int top;

    /**
     * Right inset in pixels.
     */
    public final int right;

    /**
     * Bottom inset in pixels.
     */
    public final int bottom;

    /**
     * Returns an Insets instance with the appropriate values.
     *
     * @param left   the left inset in pixels
     * @param top    the top inset in pixels
     * @param right  the right inset in pixels
     * @param bottom the bottom inset in pixels
     * @return Insets instance with the appropriate values
     */
    public static InsetsCompat of(int left, int top, int right, int bottom) {
        // All-zero values return the shared EMPTY instance, but the public constructor does not,
        // so test emptiness with equals, not ==.
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            return EMPTY;
        }
        return new InsetsCompat(left, top, right, bottom);
    }

    /**
     * Creates an {@link InsetsCompat} instance copying values from a platform {@link Insets}.
     */
    public static InsetsCompat fromPlatform(Insets insets) {
        // android.graphics.Insets exists only from API 29, so fromPlatform and toPlatform need
        // that level. insets must be non-null.
        return of(insets.left, insets.top, insets.right, insets.bottom);
    }

    /**
     * Creates a platform {@link Insets} instance copying values from this {@link InsetsCompat}.
     */
    public final Insets toPlatform() {
        return InsetsCompatApi.of(this.left, this.top, this.right, this.bottom);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class match; because the class is final this behaves like instanceof.
        if (o != null && InsetsCompat.class == o.getClass()) {
            InsetsCompat other = (InsetsCompat) o;
            if (this.bottom != other.bottom) {
                return false;
            }
            if (this.left != other.left) {
                return false;
            }
            if (this.right != other.right) {
                return false;
            }
            if (this.top != other.top) {
                return false;
            }

            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Consistent with equals. For example, (1,2,3,4) hashes to ((1*31+2)*31+3)*31+4 = 31810.
        return (((((this.left * 31) + this.top) * 31) + this.right) * 31) + this.bottom;
    }

    @Override
    public final String toString() {
        return "Insets{left=" + this.left + ", top=" + this.top + ", right=" + this.right + ", bottom=" + this.bottom + '}';
    }

    /**
     * Creates a new Insets instance with the appropriate values.
     *
     * @param left   the left inset in pixels
     * @param top    the top inset in pixels
     * @param right  the right inset in pixels
     * @param bottom the bottom inset in pixels
     */
    public InsetsCompat(int left, int top, int right, int bottom) {
        super();
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Keeps the direct platform Insets call in its own nested class.
     */
    public static final class InsetsCompatApi {
        public static Insets of(int left, int top, int right, int bottom) {
            return Insets.of(left, top, right, bottom);
        }
    }
}
