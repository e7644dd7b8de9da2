/*
 * Touch listener that marks one view selected on any touch event and leaves other views unchanged.
 * It returns false, so clicks on the view still fire.
 */
package app.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public final class NoTouchSelectListener implements View.OnTouchListener {
    public final FrameLayout noView;

    public NoTouchSelectListener(FrameLayout frameLayout) {
        noView = frameLayout;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        View view2 = noView;
        view2.setSelected(true);
        return false;
    }
}
