/*
 * Handles the user's choice in the download offer shown by ImageCastListener. Yes opens a second
 * app dialog whose confirm action just dismisses it. No logs the choice and closes the current
 * dialog.
 */
package castdialog;

import android.app.Dialog;
import android.util.Log;

import com.valtara.cast.image.smarttv.fragments.ImageFragment;

import app.dialog.AppDownloadDialog;

public final class ImageDownloadCallback implements AppDownloadDialog.DialogChoiceCallback {
    public final ImageCastListener listener;

    public ImageDownloadCallback(ImageCastListener l) {
        this.listener = l;
    }

    @Override
    public final void onYes() {
        // The fragment is reached through the listener, which gives both the dialog helper and the
        // activity context.
        ImageFragment fragment = listener.fragment;
        fragment.sortDialog.showRokuAppDialog(fragment.activity, new ImageConfirmDismiss());
    }

    @Override
    public final void onNo(Dialog d) {
        Log.e(listener.fragment.tag, "onDownloadLater: -----------> App Download");
        d.dismiss();
    }
}
