/*
 * Records which slideshow-duration entry the spinner currently shows, so that the confirm button
 * can read it later.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.valtara.cast.image.smarttv.activities.ImagePlayerActivity;

public final class ImageSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final ImagePlayerActivity activity;
    public ImageSpinnerListener(ImagePlayerActivity imagePlayerActivity) {
        this.activity = imagePlayerActivity;
    }
    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        // Stores the adapter position. SlideDurationListener later uses it as an index into its
        // own list, so both lists must be in the same order.
        this.activity.selectedDurationIndex = i;
    }
    /**
     * Leaves the last stored index in place.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
