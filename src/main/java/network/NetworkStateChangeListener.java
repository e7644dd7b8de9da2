/*
 * Tracks network and Bluetooth state from system broadcasts and pushes NetworkFlags snapshots to
 * PlatformManager. The constructor reads the active network type, derives the flags and posts an
 * initial update. onReceive then updates connectivityAvailable, mobilePref or the Bluetooth flag,
 * and checks whether the last known network is still connected. Every update goes through
 * postStateUpdate, which calls setConfig on the handler's thread while holding this listener's
 * monitor. When Wi-Fi or Ethernet becomes active, the update is deferred to a worker task that
 * waits for a local address before posting; pendingTask keeps it so a later drop can cancel it.
 */
package network;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import app.cymeren.core.NetworkFlags;
import app.cymeren.core.ThreadUtils;
import app.cymeren.core.TimedCallable;
import app.cymeren.core.WhisperLog;
import platform.PlatformManager;
import sync.ThreadSync;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

public class NetworkStateChangeListener extends BroadcastReceiver {
    public final Handler handler;
    public final NetworkFlags state;
    /**
     * Last network type seen as connected, or TYPE_DUMMY when none; onReceive compares against it
     * to detect a lost or changed network.
     */
    public int activeNetworkType = ConnectivityManager.TYPE_DUMMY;
    /**
     * Set only from CONNECTIVITY_ACTION; until that broadcast arrives it stays false, so an
     * earlier mobile-preference broadcast is handled as no connectivity.
     */
    public boolean connectivityAvailable = false;
    /**
     * Deferred Wi-Fi/Ethernet update; cancelled and cleared whenever a drop to TYPE_DUMMY is
     * posted, so a stale connected update cannot land after it.
     */
    public Future<Object> pendingTask = null;

    public NetworkStateChangeListener(Context context, Handler handler) {
        this.handler = handler;
        state = new NetworkFlags();

        // Get the network info
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != connectivityManager) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // With no context, no manager or no active network, activeNetworkType stays
                // TYPE_DUMMY and both derived network flags come out false.
                if (networkInfo == null) {
                    WhisperLog.debug(TAG, "isWifiOrEthernetConnected: returning false: No active network", null);
                } else {
                    int netType = networkInfo.getType();
                    WhisperLog.debug(TAG, "isWifiOrEthernetConnected: current active network: " + netType, null);
                    activeNetworkType = netType;
                }
            } else {
                WhisperLog.error(TAG, "isWifiOrEthernetConnected: returning false: No connectivity manager found", null);
            }
        }

        // Set the network flags based on the network info
        setNetworkFlags(activeNetworkType);

        // Set the bluetooth flag to DISABLED. The bluetooth state
        // will be updated by receiving the ACTION_STATE_CHANGED event.
        state.bluetooth = false;

        WhisperLog.info(TAG, "setIsMobileConnectionAllowed false", null);
        // Mobile networks never count until the mobile-preference broadcast turns this on.
        state.mobilePref = false;
        postStateUpdate(new NetworkFlags(state));
    }

    /**
     * Only Wi-Fi, Ethernet, or mobile while mobilePref is set can count as connected; other types
     * return false without querying the manager. Example: TYPE_MOBILE with mobilePref false
     * returns false even when the mobile link is up.
     */
    public final boolean isNetworkConnected(int type, ConnectivityManager connectivityManager) {
        if (type == ConnectivityManager.TYPE_WIFI
                || type == ConnectivityManager.TYPE_ETHERNET
                || (type == ConnectivityManager.TYPE_MOBILE && state.mobilePref)) {
            final NetworkInfo networkInfo = connectivityManager.getNetworkInfo(type);
            return networkInfo != null && networkInfo.isConnected();
        }
        return false;
    }

    /**
     * wifiEth covers Wi-Fi and Ethernet only; wifiEthMobile also includes mobile when mobilePref
     * is set. Example: TYPE_MOBILE with mobilePref true gives wifiEth false and wifiEthMobile
     * true; TYPE_DUMMY clears both.
     */
    public final void setNetworkFlags(int network) {
        if (network == ConnectivityManager.TYPE_WIFI || network == ConnectivityManager.TYPE_ETHERNET) {
            state.wifiEth = true;
        } else {
            state.wifiEth = false;
        }
        if (network == ConnectivityManager.TYPE_WIFI || network == ConnectivityManager.TYPE_ETHERNET || (network == ConnectivityManager.TYPE_MOBILE && state.mobilePref)) {
            state.wifiEthMobile = true;
        } else {
            state.wifiEthMobile = false;
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        final String action = intent.getAction();
        WhisperLog.info(TAG, "onReceive intent : " + action, null);

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // A missing EXTRA_NO_CONNECTIVITY defaults to false, so connectivity counts as
            // available.
            connectivityAvailable = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        } else if ("com.amazon.whisperplay.intent.mobile".equals(action)) {
            boolean bpref = intent.getBooleanExtra("com.amazon.whisperplay.intent.mobile.extra", false);
            WhisperLog.info(TAG, "setIsMobileConnectionAllowed " + bpref, null);
            state.mobilePref = bpref;
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // EXTRA_STATE holds the adapter's new state; anything other than STATE_ON, including
            // the -1 fallback, clears the flag.
            int prevState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            state.bluetooth = prevState == BluetoothAdapter.STATE_ON;
        }

        // Mobile-preference changes rerun the same evaluation because mobilePref decides whether a
        // mobile network counts.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
                || "com.amazon.whisperplay.intent.mobile".equals(action)) {

            ConnectivityManager cm = null;
            if (connectivityAvailable) {
                cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (null == cm) {
                    WhisperLog.error(TAG, "No connectivity manager found on platform", null);
                }
            }
            // No connectivity or a missing manager is treated as a drop, posted only if the last
            // network counted as connected, so repeated broadcasts post no duplicates.
            if (!connectivityAvailable || cm == null) {

                if ((this.activeNetworkType == ConnectivityManager.TYPE_WIFI) ||
                        (this.activeNetworkType == ConnectivityManager.TYPE_ETHERNET) ||
                        ((this.activeNetworkType == ConnectivityManager.TYPE_MOBILE) && this.state.mobilePref)) {

                    setNetworkFlags(ConnectivityManager.TYPE_DUMMY);
                    if (pendingTask != null) {
                        pendingTask.cancel(true);
                        pendingTask = null;
                    }
                    postStateUpdate(new NetworkFlags(state));
                }
                activeNetworkType = ConnectivityManager.TYPE_DUMMY;
                WhisperLog.debug(TAG, "No connectivity, returning", null);
                return;
            }

            // A still-connected last network posts nothing; otherwise the old network is reported
            // lost first, then the current active network is checked.
            if (isNetworkConnected(activeNetworkType, cm)) {
                WhisperLog.debug(TAG, "lastActiveNetwork, " + activeNetworkType + ", is connected? " + true, null);
            } else {
                WhisperLog.debug(TAG, "lastActiveNetwork, " + activeNetworkType + ", is connected? " + false, null);
                // check if we have a new network
                if (activeNetworkType != ConnectivityManager.TYPE_DUMMY) {
                    activeNetworkType = ConnectivityManager.TYPE_DUMMY;
                    setNetworkFlags(activeNetworkType);
                    if (pendingTask != null) {
                        pendingTask.cancel(true);
                        pendingTask = null;
                    }
                    postStateUpdate(new NetworkFlags(state));
                }
                NetworkInfo currentNetInfo = cm.getActiveNetworkInfo();
                if (currentNetInfo != null) {
                    WhisperLog.debug(TAG, "currActiveNetwork: " + currentNetInfo.getType() + " " + currentNetInfo.getTypeName(), null);
                    if (isNetworkConnected(currentNetInfo.getType(), cm)) {
                        WhisperLog.debug(TAG, "currActiveNetwork: " + currentNetInfo.getType() + " " + currentNetInfo.getTypeName() + " is connected", null);
                        activeNetworkType = currentNetInfo.getType();
                        setNetworkFlags(activeNetworkType);

                        // Wi-Fi or Ethernet updates wait on a worker thread until AppState reports
                        // a non-empty local address before posting; a mobile connection is posted
                        // at once.
                        if (state.wifiEth) {
                            ConnectivityChangeRunnable runnable = new ConnectivityChangeRunnable(this);
                            WaitingCallable postAction = new WaitingCallable(runnable);
                            ScheduledExecutorService scheduler = ThreadUtils.mainScheduler;
                            TimedCallable timedCallable = new TimedCallable(TAG, postAction);
                            // The Future is kept so a later drop can cancel the wait by
                            // interrupting it.
                            pendingTask = ThreadUtils.workerPool.submit(timedCallable);
                        } else {
                            postStateUpdate(new NetworkFlags(state));
                        }
                    }
                }
            }
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // Bluetooth changes post immediately alongside whatever network flags are current.
            postStateUpdate(new NetworkFlags(state));
        }
    }

    /**
     * Runs later on the handler's thread: setConfig gets the flags passed in, while the logged
     * text comes from the live state, which may have changed since.
     */
    public final void postStateUpdate(final NetworkFlags flags) {
        Runnable postAction = new Runnable() {
            @Override
            public final void run() {
                synchronized (NetworkStateChangeListener.this) {
                    WhisperLog.debug(TAG, state.toString(), null);
                    PlatformManager.getInstance().setConfig(flags);
                    int level = ThreadSync.level;
                    // briefly takes the shared lock, waiting for any current holder
                    synchronized (ThreadSync.Locks.lock) {
                    }
                }
            }
        };
        handler.post(postAction);
    }

    private static final String TAG = "NetworkStateChangeListener";
}
