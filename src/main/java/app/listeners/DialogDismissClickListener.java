/*
 * Click handler that only dismisses the pair alert dialog of a SearchDeviceListActivity and leaves
 * any device connection as it is; SearchDismissClickListener also disconnects.
 */
package app.listeners;

import android.view.View;

import com.valtara.cast.image.smarttv.activities.SearchDeviceListActivity;

public final class DialogDismissClickListener implements View.OnClickListener {
    public final SearchDeviceListActivity activity;

    public DialogDismissClickListener(SearchDeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final SearchDeviceListActivity activity1 = this.activity;
        activity1.pairAlertDialog.dismiss();
    }
}
