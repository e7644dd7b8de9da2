/*
 * Closes the slideshow-duration dialog of the image player without saving a choice.
 */
package app.listeners;

import android.view.View;

import com.valtara.cast.image.smarttv.activities.ImagePlayerActivity;

public final class ImagePlayerCloseListener implements View.OnClickListener {
    public final ImagePlayerActivity activity;

    public ImagePlayerCloseListener(ImagePlayerActivity imagePlayerActivity) {
        this.activity = imagePlayerActivity;
    }

    @Override
    public final void onClick(View view) {
        // Nothing is written to preferences here, and selectedDurationIndex keeps whatever the
        // spinner last set.
        this.activity.durationDialog.dismiss();
    }
}
