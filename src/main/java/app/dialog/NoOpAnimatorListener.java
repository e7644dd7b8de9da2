/*
 * Animator update listener that does nothing on each frame update.
 */
package app.dialog;

import android.animation.ValueAnimator;

public final class NoOpAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
    }
}
