/*
 * Passes each touch on the view it is set on to UtilMethods.animateScale; returning false leaves
 * the touch unconsumed, so the view's click listener still runs.
 */
package app.media.adapter;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import app.util.UtilMethods;

public final class AlbumTouchListener implements View.OnTouchListener {
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        UtilMethods.animateScale(motionEvent, view);
        return false;
    }
}
