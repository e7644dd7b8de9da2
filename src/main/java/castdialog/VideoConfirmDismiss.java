/*
 * Confirm listener that only closes the dialog it is handed.
 */
package castdialog;

import android.app.Dialog;

import app.dialog.AppDownloadDialog;

public final class VideoConfirmDismiss implements AppDownloadDialog.ConfirmListener {
    @Override
    public final void onDialogAction(Dialog d) {
        d.dismiss();
    }
}
