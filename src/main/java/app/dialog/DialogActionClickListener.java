/*
 * Click handler shared by two kinds of button. An action code decides whether the payload is
 * treated as a settings callback or a negative-action callback, and in both cases the owner's
 * dialog is dismissed before the callback runs.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

public final class DialogActionClickListener implements View.OnClickListener {
    /**
     * 0 selects the settings path; any other value selects the reconnect path.
     */
    public final int action;
    public final AppDownloadDialog owner;
    /**
     * Must be of the callback type that matches action, or the cast in onClick throws
     * ClassCastException; null is allowed and only skips the callback.
     */
    public final Object payload;

    public DialogActionClickListener(AppDownloadDialog appDownloadDialog, Object obj, int i) {
        action = i;
        owner = appDownloadDialog;
        payload = obj;
    }

    @Override
    public final void onClick(View view) {
        AppDownloadDialog.DialogActionCallback dialogActionCallback;
        AppDownloadDialog.NegativeActionCallback negativeActionCallback;
        switch (action) {
            case 0:
                dialogActionCallback = (AppDownloadDialog.DialogActionCallback) payload;
                AppDownloadDialog appDownloadDialog = owner;
                Dialog dialog = appDownloadDialog.dialog;
                dialog.dismiss();
                if (dialogActionCallback != null) {
                    dialogActionCallback.onSettings();
                    return;
                }
                break;
            default:
                // Every non-zero action comes here; for example, action 1 casts payload to
                // NegativeActionCallback and calls onReconnect.
                negativeActionCallback = (AppDownloadDialog.NegativeActionCallback) payload;
                AppDownloadDialog appDownloadDialog2 = owner;
                Dialog dialog2 = appDownloadDialog2.dialog;
                dialog2.dismiss();
                if (negativeActionCallback != null) {
                    negativeActionCallback.onReconnect();
                    return;
                }
                break;
        }
    }
}
