/*
 * Handles a click that checks the name radio button, unchecks the date button, reports a name sort
 * to the callback, and then closes the owner's dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

public final class RadioNameListener implements View.OnClickListener {
    public final RadioButton dateRadio;
    public final RadioButton nameRadio;
    public final AppDownloadDialog.RadioChoiceCallback callback;
    public final AppDownloadDialog owner;

    public RadioNameListener(RadioButton radioButton, RadioButton radioButton2, AppDownloadDialog.RadioChoiceCallback radioChoiceCallback, AppDownloadDialog appDownloadDialog) {
        dateRadio = radioButton;
        nameRadio = radioButton2;
        callback = radioChoiceCallback;
        owner = appDownloadDialog;
    }

    @Override
    public final void onClick(View view) {
        CompoundButton compoundButton = dateRadio;
        CompoundButton compoundButton2 = nameRadio;
        AppDownloadDialog appDownloadDialog = owner;
        // Only the date and name buttons change, so any other option in the same dialog keeps its
        // checked state.
        compoundButton.setChecked(false);
        compoundButton2.setChecked(true);
        AppDownloadDialog.RadioChoiceCallback radioChoiceCallback = callback;
        if (radioChoiceCallback != null) {
            // The notification comes before dismissal; the callback may be null, but owner.dialog
            // must be non-null or dismiss throws.
            radioChoiceCallback.onSortNameSelected();
        }
        Dialog dialog = appDownloadDialog.dialog;
        dialog.dismiss();
    }
}
