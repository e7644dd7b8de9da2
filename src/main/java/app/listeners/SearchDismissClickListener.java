/*
 * Click handler that asks the SearchDeviceListActivity to disconnect the device and then dismisses
 * its pair alert dialog, so the disconnect is requested before the dialog closes.
 */
package app.listeners;

import android.view.View;

import com.valtara.cast.image.smarttv.activities.SearchDeviceListActivity;

public final class SearchDismissClickListener implements View.OnClickListener {
    public final SearchDeviceListActivity activity;

    public SearchDismissClickListener(SearchDeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        final SearchDeviceListActivity activity = this.activity;
        activity.disconnectDevice();
        activity.pairAlertDialog.dismiss();
    }
}
