/*
 * Drains a connection's pendingCallbacks map: each stored ResultCallback gets onResult(null, null)
 * in index order, and the map is emptied only after all have run.
 */
package mediarouter.compat;

import android.util.SparseArray;

/**
 * Completes every pending callback without a result and then forgets them.
 */
public final class ClearCallbacksRunnable implements Runnable {

    public final RouteProviderProxy.Connection host;

    public ClearCallbacksRunnable(RouteProviderProxy.Connection host) {
        this.host = host;
    }

    @Override
    public final void run() {
        SparseArray<callback.ResultCallback> callbacks = host.pendingCallbacks;
        // Size is read once, so entries added by a callback during the loop are not called but are
        // still removed by clear.
        int size = callbacks.size();
        int idx = 0;
        while (idx < size) {
            callback.ResultCallback entry = callbacks.valueAt(idx);
            entry.onResult(null, null);
            ++idx;
        }
        callbacks.clear();
    }
}
