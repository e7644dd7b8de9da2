package channel;

import transport.ServerTransport;
import transport.Transport;

/**
 * An internal (same-device) channel factory: the platform keeps them by id and the registrar asks
 * PlatformManager.createChannelFactory for the one a service's channel names.
 */
public interface ChannelFactory extends Channel {
    boolean isActive();

    default String describe() {
        // Example: "inet (active)" or "cache (stopped)".
        return getId() + (isActive() ? " (active)" : " (stopped)");
    }

    /** The listening side for a service of this device on this channel (not yet listening). */
    ServerTransport getServerTransport(String sid, boolean secure);

    /** A client transport (not yet open) to a service of this device, or null when it does not listen here. */
    Transport createTransport(int timeout, String sid);

    default Transport createSecureTransport(int timeout, String sid) {
        // By default a secure request gets the same transport as createTransport.
        return createTransport(timeout, sid);
    }
}
