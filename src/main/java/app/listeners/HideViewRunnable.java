/*
 * Runnable that ends the search state on a SearchDeviceListActivity: it hides the search progress
 * layout, then calls refreshViews once the progress layout is gone.
 */
package app.listeners;

import android.view.View;

import com.valtara.cast.image.smarttv.activities.SearchDeviceListActivity;

public final class HideViewRunnable implements Runnable {
    public final SearchDeviceListActivity activity;

    public HideViewRunnable(SearchDeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        SearchDeviceListActivity activity1 = activity;
        activity1.searchProgressLayout.setVisibility(View.GONE);
        activity1.refreshViews();
    }
}
