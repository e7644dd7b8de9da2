/*
 * Touch listener that selects the no view and clears the yes view on every touch event, including
 * down, move and up. It returns false, so the view still handles the touch and any resulting
 * click.
 */
package app.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public final class NoTouchListener implements View.OnTouchListener {
    public final FrameLayout yesView;
    public final FrameLayout noView;

    public NoTouchListener(FrameLayout frameLayout, FrameLayout frameLayout2) {
        yesView = frameLayout;
        noView = frameLayout2;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        View view2 = yesView;
        View view3 = noView;
        view2.setSelected(false);
        view3.setSelected(true);
        return false;
    }
}
