/*
 * Consumes every touch event by returning true, so the view it is attached to never reacts to
 * touches.
 */
package com.valtara.cast.image.smarttv.activities;

import android.view.MotionEvent;
import android.view.View;

public final class BlockTouchListener implements View.OnTouchListener {
	public final boolean onTouch(View view, MotionEvent motionEvent){
		return true;
	}

}
