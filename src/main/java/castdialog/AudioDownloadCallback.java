/*
 * Handles the user's choice in the download offer shown by AudioCastListener. Yes opens a second
 * app dialog whose confirm action just dismisses it. No logs the choice and closes the current
 * dialog.
 */
package castdialog;

import android.app.Dialog;
import android.util.Log;

import com.valtara.cast.image.smarttv.fragments.AudioFragment;

import app.dialog.AppDownloadDialog;

public final class AudioDownloadCallback implements AppDownloadDialog.DialogChoiceCallback {
    public final AudioCastListener listener;

    public AudioDownloadCallback(AudioCastListener l) {
        this.listener = l;
    }

    @Override
    public final void onYes() {
        // The fragment is reached through the listener, which gives both the dialog helper and the
        // activity context.
        AudioFragment fragment = listener.fragment;
        fragment.sortDialog.showRokuAppDialog(fragment.activity, new AudioConfirmDismiss());
    }

    @Override
    public final void onNo(Dialog d) {
        Log.e(listener.fragment.tag, "onDownloadLater: -----------> App Download");
        d.dismiss();
    }
}
