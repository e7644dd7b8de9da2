package mediarouter.compat;

import android.util.SparseArray;

/**
 * A connection to a route provider service; each pending control request waits for its answer
 * under its request id.
 */
public final class RouteProviderProxy {

    public static final class Connection {
        /**
         * Keyed by request id. SparseArray is not synchronized, so access must be serialised by
         * the caller.
         */
        public final SparseArray<callback.ResultCallback> pendingCallbacks = new SparseArray<>();
    }
}
