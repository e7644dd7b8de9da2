/*
 * Handles the user's choice in the download offer shown by VideoCastListener. Yes opens a second
 * app dialog through sortMenu whose confirm action just dismisses it. No logs the choice and
 * closes the current dialog.
 */
package castdialog;

import android.app.Dialog;
import android.util.Log;

import com.valtara.cast.image.smarttv.fragments.VideoFragment;

import app.dialog.AppDownloadDialog;

public final class VideoDownloadCallback implements AppDownloadDialog.DialogChoiceCallback {
    public final VideoCastListener listener;

    public VideoDownloadCallback(VideoCastListener l) {
        this.listener = l;
    }

    @Override
    public final void onYes() {
        // The fragment is reached through the listener, which gives both sortMenu and the activity
        // context.
        VideoFragment fragment = listener.fragment;
        fragment.sortMenu.showRokuAppDialog(fragment.activity, new VideoConfirmDismiss());
    }

    @Override
    public final void onNo(Dialog d) {
        Log.e(listener.fragment.logTag, "onDownloadLater: -----------> App Download");
        d.dismiss();
    }
}
