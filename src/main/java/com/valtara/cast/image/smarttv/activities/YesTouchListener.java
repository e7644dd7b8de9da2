/*
 * Moves the selected highlight of the yes/no pair onto the yes view on any touch and clears it
 * from the no view. It returns false so the touch still reaches the view's click listener.
 */
package com.valtara.cast.image.smarttv.activities;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public final class YesTouchListener implements View.OnTouchListener {
	public final TextView yesView;
	public final TextView noView;

	public YesTouchListener(TextView yes_view, TextView no_view){
		this.yesView = yes_view;
		this.noView = no_view;
	}

	public final boolean onTouch(View view, MotionEvent motionEvent){
		yesView.setSelected(true);
		noView.setSelected(false);
		return false;
	}

}
