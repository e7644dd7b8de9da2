/*
 * Sends the passcode the user typed to the device being paired, then hides the keyboard and closes
 * the passcode dialog.
 */
package app.listeners;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.connectsdk.device.ConnectableDevice;
import com.valtara.cast.image.smarttv.activities.SearchDeviceListActivity;

public final class PasscodeConfirmClickListener implements View.OnClickListener {
    public final SearchDeviceListActivity activity;
    public final EditText pairingInput;
    public final ConnectableDevice device;
    public final InputMethodManager inputMethodManager;
    public PasscodeConfirmClickListener(SearchDeviceListActivity searchDeviceListActivity, EditText editText, ConnectableDevice connectableDevice, InputMethodManager inputMethodManager2) {
        this.activity = searchDeviceListActivity;
        this.pairingInput = editText;
        this.device = connectableDevice;
        this.inputMethodManager = inputMethodManager2;
    }
    @Override
    public final void onClick(View view) {
        // Leading and trailing spaces are trimmed, so " 1234 " is sent as "1234". An empty field
        // sends an empty key.
        String obj = this.pairingInput.getText().toString().trim();
        // The key goes straight to the device captured at construction, not to any device the
        // activity is currently tracking.
        device.sendPairingKey(obj);
        inputMethodManager.hideSoftInputFromWindow(this.pairingInput.getWindowToken(), 0);
        // The dialog is closed without waiting for the device to accept or reject the key.
        this.activity.pairingDialog.dismiss();
    }
}
