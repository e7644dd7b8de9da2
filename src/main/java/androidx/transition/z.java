/*
 * Maps a matrix through a view's transform toward global (e0) or local (f0) coordinates, each
 * guarded by its own static flag that a NoSuchMethodError clears. Unlike y, there is no substitute
 * path: once a flag is false, the matching method does nothing.
 */
package androidx.transition;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.view.View;

public class z extends y {
    // cleared once the platform turns out to lack the matrix transforms
    public static boolean k0 = true;
    public static boolean l0 = true;

    @SuppressLint({"NewApi"})
    public void e0(View view, Matrix matrix) {
        if (k0) {
            try {
                view.transformMatrixToGlobal(matrix);
            } catch (NoSuchMethodError e) {
                // From now on e0 returns without touching the matrix, so the caller gets it back
                // unchanged.
                k0 = false;
            }
        }
    }

    @SuppressLint({"NewApi"})
    public void f0(View view, Matrix matrix) {
        if (l0) {
            try {
                view.transformMatrixToLocal(matrix);
            } catch (NoSuchMethodError e) {
                l0 = false;
            }
        }
    }
}
