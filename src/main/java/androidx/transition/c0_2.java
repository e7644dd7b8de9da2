package androidx.transition;

import android.view.View;

/**
 * The view helper x_2 uses from API 29 on, where transition alpha and the frame have public calls.
 */
public class c0_2 extends b0_2 {

    /**
     * Uses transition alpha, which is public from API 29 on, so this class belongs only on API 29
     * and later.
     */
    @Override
    public float c0(View view) {
        return view.getTransitionAlpha();
    }

    @Override
    public void d0(float alpha, View view) {
        view.setTransitionAlpha(alpha);
    }

    @Override
    public void g0(View view, int left, int top, int right, int bottom) {
        view.setLeftTopRightBottom(left, top, right, bottom);
    }
}
