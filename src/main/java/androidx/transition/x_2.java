/*
 * Holds one SDK-dependent helper, c0_2 from API 29 on and b0_2 below, chosen once when the class
 * loads, and routes view work through it. The "translationAlpha" Property reads through its c0 and
 * writes through its d0, so animators can drive that value by name, and a(...) passes a view and
 * four edge values to its g0.
 */
package androidx.transition;

import android.graphics.Rect;
import android.os.Build;
import android.util.Property;
import android.view.View;

import java.util.WeakHashMap;

import androidx.core.view.ViewCompat;

public final class x_2 {
    public static final b0_2 a = Build.VERSION.SDK_INT >= 29 ? new c0_2() : new b0_2();
    public static final Property<View, Float> b = new Property<View, Float>(Float.class, "translationAlpha") {
        @Override // android.util.Property
        public final Float get(View view) {
            return Float.valueOf(x_2.a.c0(view));
        }

        @Override // android.util.Property
        public final void set(View view, Float f) {
            // f is unboxed here, so a null Float throws NullPointerException before the helper is
            // reached.
            x_2.a.d0(f.floatValue(), view);
        }
    };

    static {
        new Property<View, Rect>(Rect.class, "clipBounds") {
            @Override // android.util.Property
            public final Rect get(View view) {
                return ViewCompat.getClipBounds(view);
            }

            @Override // android.util.Property
            public final void set(View view, Rect rect) {
                ViewCompat.setClipBounds(view, rect);
            }
        };
    }

    public static void a(View view, int left, int top, int right, int bottom) {
        a.g0(view, left, top, right, bottom);
    }
}
