package session;

import transport.Transport;

/**
 * The transport of the call being served on this thread (set by the server around each call), so
 * a service can tell which app is calling (Transport.getPeerName()).
 */
public final class TransportHolder {
    /**
     * Per thread: a value left set after a call is still seen by that thread's next task.
     */
    public static final ThreadLocal<Transport> current = new ThreadLocal<>();
}
