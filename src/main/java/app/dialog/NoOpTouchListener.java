/*
 * Touch listener that never consumes an event; returning false lets the view's normal touch and
 * click handling run.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public final class NoOpTouchListener implements View.OnTouchListener {

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
