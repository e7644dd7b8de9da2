/*
 * Ad completion callback that finishes the given MediaActivity, so the activity closes only after
 * the ad manager reports the action complete.
 */
package app.listeners;

import com.valtara.cast.image.smarttv.activities.MediaActivity;
import com.valtara.cast.image.smarttv.utils.PermissionHelper;

public final class FinishActivityCallback implements PermissionHelper.AdManager.ActionCallback {
    public final MediaActivity activity;

    public FinishActivityCallback(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete() {
        this.activity.finish();
    }
}
