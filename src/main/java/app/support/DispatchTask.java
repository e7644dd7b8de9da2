package app.support;

import android.app.Activity;
import android.app.Dialog;

import app.dialog.AppDownloadDialog;

/**
 * Delayed steps of the ad gate. 4 and 9: close the loading dialog once the ad is on screen.
 * 6: hand the loading dialog to the listener that waits for it.
 */
public final class DispatchTask implements Runnable {
    public final int type;
    public final Object first;
    public final Object second;

    public DispatchTask(int type, Object first, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        // For type 6, first is the listener and second the dialog owner. The listener is called
        // only once the owner has a dialog.
        if (type == 6) {
            AppDownloadDialog owner = (AppDownloadDialog) second;
            if (first != null && owner.dialog != null) {
                ((AppDownloadDialog.LoadingListener) first).onLoaded(owner.dialog);
            }
            return;
        }
        // Every type other than 6 takes this path.
        Activity activity = (Activity) first;
        Dialog dialog = (Dialog) second;
        // The dialog is dismissed only while it is showing and the activity is not finishing. A
        // null activity does not block the dismissal.
        if (dialog != null && dialog.isShowing() && (activity == null || !activity.isFinishing())) {
            dialog.dismiss();
        }
    }
}
