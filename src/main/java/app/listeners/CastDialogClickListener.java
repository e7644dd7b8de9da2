/*
 * Click handler with two actions picked by type. Type 0 shows an interstitial on a MediaActivity,
 * and when it completes MediaActivityCallbacks tells the activity's selection listener that stop
 * was selected. Any other type dismisses the dialog owned by an AppDownloadDialog.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.valtara.cast.image.smarttv.activities.MediaActivity;
import com.valtara.cast.image.smarttv.utils.PermissionHelper;
import app.dialog.AppDownloadDialog;
import kotlin.jvm.internal.Intrinsics;

public final class CastDialogClickListener implements View.OnClickListener {

    // Selects which click action this listener performs
    public final int type;
    /**
     * A MediaActivity for type 0 and an AppDownloadDialog for any other type; a mismatch throws
     * ClassCastException.
     */
    public final Object target;

    public CastDialogClickListener(Object target, int type1) {
        this.type = type1;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                MediaActivity it = (MediaActivity) target;
                MediaActivity.ActivityProvider holder = MediaActivity.Companion;
                Intrinsics.checkNotNullParameter(it, "this$0");
                MediaActivityCallbacks mediaActivityCallbacks = new MediaActivityCallbacks(it);
                PermissionHelper.helper.showInterstitial(it, mediaActivityCallbacks, false);
                break;
            default:
                AppDownloadDialog it1 = ((AppDownloadDialog) target);
                Intrinsics.checkNotNullParameter(it1, "this$0");
                Dialog dialog = it1.dialog;
                // Throws if the AppDownloadDialog holds no dialog.
                Intrinsics.checkNotNull(dialog);
                dialog.dismiss();
                break;
        }
    }
}
