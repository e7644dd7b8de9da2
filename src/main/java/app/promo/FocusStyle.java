/*
 * Enlarges a view by 5% and raises it to z 100 while it has focus, then returns it to normal scale
 * and z 0. For a ConstraintLayout, the background is made opaque while focused and its earlier
 * alpha is restored afterwards.
 */
package app.promo;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class FocusStyle implements View.OnFocusChangeListener {
    /**
     * Static, so it is shared by every listener and view: the alpha restored on blur is the one
     * saved by the most recent focus gain.
     */
    public static float alpha = 1.0f;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (hasFocus) {
            v.setScaleX(1.05f);
            v.setScaleY(1.05f);
            v.setZ(100.0f);
            if (v instanceof ConstraintLayout) {
                // The 0–255 background alpha is saved before it is forced to 255, so losing focus
                // can put it back.
                alpha = ((ConstraintLayout) (v)).getBackground().getAlpha();
                ((ConstraintLayout) v).getBackground().setAlpha(255);
            }
        } else {
            v.setScaleX(1.0f);
            v.setScaleY(1.0f);
            v.setZ(0.0f);
            if (v instanceof ConstraintLayout) {
                ((ConstraintLayout) v).getBackground().setAlpha((int) alpha);
            }
        }
    }
}
