/*
 * Task run from a worker thread that logs a confirmation and hands a fresh NetworkFlags built from
 * the listener's state to postStateUpdate, which queues it on the listener's handler.
 */
package network;

import app.cymeren.core.NetworkFlags;
import app.cymeren.core.WhisperLog;

// Posts a copy of the listener's current network flags.
public final class ConnectivityChangeRunnable implements Runnable {

    public ConnectivityChangeRunnable(NetworkStateChangeListener receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        WhisperLog.info("NetworkStateChangeListener", "IPv4 address availability confirmed - posting connectivity change", null);
        receiver.postStateUpdate(new NetworkFlags(receiver.state));
    }

    public final NetworkStateChangeListener receiver;
}
