/*
 * Keeps at most one registration. start builds and registers the receiver only when none exists;
 * stop unregisters it and clears the field, so a later start can register again. Both methods are
 * synchronized on the monitor, so overlapping calls cannot register twice.
 */
package connectivity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import network.NetworkStateChangeListener;

/**
 * Registers the platform's network receiver (connectivity, WhisperPlay mobile and Bluetooth state
 * broadcasts) while the platform runs, so network changes reach PlatformManager.setConfig.
 */
public final class ConnectivityMonitor {
    public final Context context;
    public NetworkStateChangeListener receiver;

    public ConnectivityMonitor(Context context) {
        this.context = context;
    }

    public synchronized void start() {
        if (receiver != null) {
            return;
        }
        // The receiver is handed a Handler bound to the main thread's looper.
        receiver = new NetworkStateChangeListener(context, new Handler(Looper.getMainLooper()));
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.amazon.whisperplay.intent.mobile");
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(receiver, filter);
    }

    public synchronized void stop() {
        // Calling stop without an earlier start does nothing, so unregisterReceiver is never
        // called with a null receiver.
        if (receiver == null) {
            return;
        }
        context.unregisterReceiver(receiver);
        receiver = null;
    }
}
