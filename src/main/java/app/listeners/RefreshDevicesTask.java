/*
 * Tells the device list adapter that its whole data set has changed, as a Runnable that can be
 * posted after the list is updated.
 */
package app.listeners;

import android.annotation.SuppressLint;

import com.valtara.cast.image.smarttv.activities.SearchDeviceListActivity;

@SuppressLint("NotifyDataSetChanged")
public final class RefreshDevicesTask implements Runnable {
    public final SearchDeviceListActivity activity;
    public RefreshDevicesTask(SearchDeviceListActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void run() {
        // A full refresh rebinds every row. The lint suppression covers this choice over per-item
        // notifications.
        this.activity.deviceAdapter.notifyDataSetChanged();
    }
}
