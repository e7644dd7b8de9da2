/*
 * Ad completion callback that opens the stop-cast dialog for a MediaActivity, with its buttons
 * handled by a MediaActivityCallbacks bound to the same activity.
 */
package app.listeners;

import com.valtara.cast.image.smarttv.activities.MediaActivity;
import com.valtara.cast.image.smarttv.utils.PermissionHelper;
import app.dialog.CastDialogs;

public final class ReconnectCallback implements PermissionHelper.AdManager.ActionCallback {
    public final MediaActivity activity;

    public ReconnectCallback(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete() {
        final MediaActivity activity = this.activity;
        // The dialog is shown only when the activity's loadingDialog field is set; otherwise
        // completion does nothing.
        if (activity.loadingDialog != null) {
            MediaActivityCallbacks mediaActivityCallbacks = new MediaActivityCallbacks(activity);
            CastDialogs.showStopCastDialog(activity.context, mediaActivityCallbacks);
        }
    }
}
