/*
 * Reads and writes a view's transition alpha and uses plain alpha instead once a NoSuchMethodError
 * shows the platform lacks those methods. The static flag j0 is shared by every instance, so after
 * the first failure no instance tries the transition-alpha methods again.
 */
package androidx.transition;

import android.annotation.SuppressLint;
import android.view.View;

public class y extends androidx.activity.o_2 {
    // cleared once the platform turns out to lack transition alpha
    public static boolean j0 = true;

    @SuppressLint({"NewApi"})
    public float c0(View view) {
        if (j0) {
            try {
                return view.getTransitionAlpha();
            } catch (NoSuchMethodError e) {
                j0 = false;
            }
        }
        return view.getAlpha();
    }

    @SuppressLint({"NewApi"})
    public void d0(float f, View view) {
        if (j0) {
            try {
                view.setTransitionAlpha(f);
                return;
            } catch (NoSuchMethodError e) {
                j0 = false;
            }
        }
        view.setAlpha(f);
    }
}
