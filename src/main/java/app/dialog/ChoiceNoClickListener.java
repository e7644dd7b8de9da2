/*
 * Handles a click that marks its view selected, closes the owning dialog if there is one, and
 * passes that dialog to a confirm listener.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;

public final class ChoiceNoClickListener implements View.OnClickListener {
    public final FrameLayout noView;
    public final AppDownloadDialog owner;
    public final AppDownloadDialog.ConfirmListener callback;

    public ChoiceNoClickListener(FrameLayout frameLayout, AppDownloadDialog appDownloadDialog, AppDownloadDialog.ConfirmListener confirmListener) {
        noView = frameLayout;
        owner = appDownloadDialog;
        callback = confirmListener;
    }

    @Override
    public final void onClick(View view) {
        View view2 = noView;
        AppDownloadDialog appDownloadDialog = owner;
        // The selected state is set first, so it changes even when the owner has no dialog.
        view2.setSelected(true);
        Dialog dialog = appDownloadDialog.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        AppDownloadDialog.ConfirmListener confirmListener = callback;
        if (confirmListener != null) {
            // The listener receives the same dialog reference, already dismissed, or null if the
            // owner had no dialog.
            confirmListener.onDialogAction(appDownloadDialog.dialog);
        }
    }
}
