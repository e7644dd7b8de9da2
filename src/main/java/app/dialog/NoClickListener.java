/*
 * Click handler for the exit dialog's No button: it dismisses CastDialogs.currentDialog as it is
 * at click time, then passes that same dialog to onNo when a listener was given.
 */
package app.dialog;

import android.view.View;

public final class NoClickListener implements View.OnClickListener {
    public final CastDialogs.ExitDialogListener listener;

    public NoClickListener(CastDialogs.ExitDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        CastDialogs.currentDialog.dismiss();
        CastDialogs.ExitDialogListener exitDialogListener = listener;
        if (exitDialogListener != null) {
            exitDialogListener.onNo(CastDialogs.currentDialog);
        }
    }
}
