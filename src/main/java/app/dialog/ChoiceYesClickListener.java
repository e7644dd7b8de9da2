/*
 * Handles a click that moves selection from the yes view to the no view, closes the owning dialog
 * when it exists, and reports a no choice along with that dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;

public final class ChoiceYesClickListener implements View.OnClickListener {
    public final FrameLayout yesView;
    public final FrameLayout noView;
    public final AppDownloadDialog owner;
    public final AppDownloadDialog.DialogChoiceCallback callback;

    public ChoiceYesClickListener(FrameLayout frameLayout, FrameLayout frameLayout2, AppDownloadDialog appDownloadDialog, AppDownloadDialog.DialogChoiceCallback dialogChoiceCallback) {
        yesView = frameLayout;
        noView = frameLayout2;
        owner = appDownloadDialog;
        callback = dialogChoiceCallback;
    }

    @Override
    public final void onClick(View view) {
        View view2 = yesView;
        View view3 = noView;
        AppDownloadDialog appDownloadDialog = owner;
        // Exactly one of the pair ends up selected: the yes view is cleared and the no view is
        // set.
        view2.setSelected(false);
        view3.setSelected(true);
        Dialog dialog = appDownloadDialog.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        AppDownloadDialog.DialogChoiceCallback dialogChoiceCallback = callback;
        if (dialogChoiceCallback != null) {
            // onNo receives the owner's dialog, which is null if none was created and is otherwise
            // already dismissed.
            dialogChoiceCallback.onNo(appDownloadDialog.dialog);
        }
    }
}
