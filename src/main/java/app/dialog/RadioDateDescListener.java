/*
 * Handles a click for a three-way sort choice: it checks the date-descending radio button,
 * unchecks the other two, notifies the callback, then closes the owner's dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

public final class RadioDateDescListener implements View.OnClickListener {
    public final RadioButton dateDescRadio;
    public final RadioButton dateRadio;
    public final RadioButton nameRadio;
    public final AppDownloadDialog.RadioChoiceCallback callback;
    public final AppDownloadDialog owner;

    public RadioDateDescListener(RadioButton radioButton, RadioButton radioButton2, RadioButton radioButton3, AppDownloadDialog.RadioChoiceCallback radioChoiceCallback, AppDownloadDialog appDownloadDialog) {
        dateDescRadio = radioButton;
        dateRadio = radioButton2;
        nameRadio = radioButton3;
        callback = radioChoiceCallback;
        owner = appDownloadDialog;
    }

    @Override
    public final void onClick(View view) {
        CompoundButton compoundButton = dateDescRadio;
        CompoundButton compoundButton2 = dateRadio;
        CompoundButton compoundButton3 = nameRadio;
        AppDownloadDialog appDownloadDialog = owner;
        // Each button's state is set explicitly, so after this click only the date-descending
        // button is checked.
        compoundButton.setChecked(true);
        compoundButton2.setChecked(false);
        compoundButton3.setChecked(false);
        AppDownloadDialog.RadioChoiceCallback radioChoiceCallback = callback;
        if (radioChoiceCallback != null) {
            // The callback runs before dismissal, while the dialog is still showing; a null
            // callback only skips this step.
            radioChoiceCallback.onSortDateDescSelected();
        }
        Dialog dialog = appDownloadDialog.dialog;
        // The dialog is not null-checked here, unlike in the yes/no handlers, so owner.dialog must
        // exist when the button is clicked.
        dialog.dismiss();
    }
}
