/*
 * Also exposes NO_FLAGS, assigned 0 in a static initializer rather than inline, so it is not a
 * compile-time constant and is read from this class at run time.
 */
package mediarouter.compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A receiver that ignores every broadcast.
 */
public final class NoOpReceiver extends BroadcastReceiver {
    public static final int NO_FLAGS;

    static {
        NO_FLAGS = 0;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
    }
}
