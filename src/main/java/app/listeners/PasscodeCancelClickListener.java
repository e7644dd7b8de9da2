/*
 * Cancels device pairing from the passcode dialog. It disconnects the device, hides the on-screen
 * keyboard and closes the dialog.
 */
package app.listeners;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.valtara.cast.image.smarttv.activities.SearchDeviceListActivity;

public final class PasscodeCancelClickListener implements View.OnClickListener {
    public final SearchDeviceListActivity activity;
    public final InputMethodManager inputMethodManager;
    public final EditText searchField;
    /**
     * The EditText is used only for its window token, which the keyboard call needs.
     */
    public PasscodeCancelClickListener(SearchDeviceListActivity searchDeviceListActivity, InputMethodManager inputMethodManager2, EditText editText) {
        this.activity = searchDeviceListActivity;
        this.inputMethodManager = inputMethodManager2;
        this.searchField = editText;
    }
    @Override
    public final void onClick(View view) {
        SearchDeviceListActivity activity = this.activity;
        // The device is disconnected first, so cancelling does not leave a half-paired connection
        // open.
        activity.disconnectDevice();
        inputMethodManager.hideSoftInputFromWindow(this.searchField.getWindowToken(), 0);
        // Assumes pairingDialog is set on the activity. A null dialog would throw here.
        activity.pairingDialog.dismiss();
    }
}
