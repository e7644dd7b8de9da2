/*
 * Holds a zero DEFAULT_VALUE constant and PaintGlyphApi, which calls Paint.hasGlyph, an API 23
 * method, to ask whether the paint's typeface has a glyph for the string.
 */
package graphics.compat;

import android.graphics.Paint;

/**
 * Helper for accessing features in {@link android.graphics.Paint}.
 */
public final class PaintCompat {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        new ThreadLocal<>();
    }

    public static final class PaintGlyphApi {
        public static boolean hasGlyph(Paint paint, String text) {
            return paint.hasGlyph(text);
        }
    }
}
