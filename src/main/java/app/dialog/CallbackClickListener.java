/*
 * Handles a click that closes the owning download dialog and then, if a negative-action callback
 * was given, reports that the user chose to stay offline.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

import java.io.UnsupportedEncodingException;

public final class CallbackClickListener implements View.OnClickListener {
    public final AppDownloadDialog owner;
    public final AppDownloadDialog.NegativeActionCallback callback;

    public CallbackClickListener(AppDownloadDialog appDownloadDialog, AppDownloadDialog.NegativeActionCallback negativeActionCallback) {
        owner = appDownloadDialog;
        callback = negativeActionCallback;
    }

    @Override
    public final void onClick(View view) {
        AppDownloadDialog appDownloadDialog = owner;
        Dialog dialog = appDownloadDialog.dialog;
        // The dialog is dismissed before the callback runs, so the callback always sees it closed;
        // owner.dialog must be non-null here or this line throws.
        dialog.dismiss();
        AppDownloadDialog.NegativeActionCallback negativeActionCallback = callback;
        // A null callback is allowed, and dismissal is then the only effect of the click.
        if (negativeActionCallback != null) {
            try {
                // keeps the checked catch below reachable
                if (false) {
                    throw (UnsupportedEncodingException) null;
                }
                negativeActionCallback.onStayOffline();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
}
