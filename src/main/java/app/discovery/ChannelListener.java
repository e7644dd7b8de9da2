package app.discovery;

import app.protocol.model.Description;
import app.protocol.model.DeviceInfo;
import platform.PlatformManager;

/**
 * A discovery explorer: finds devices and their services over one channel ("inet" for mDNS) and
 * reports them to the discovery manager it was started with. Its id is its type ("mdns", ...).
 */
public interface ChannelListener extends PlatformManager.NetworkListener {
    /** The explorer's type, which is also its id. */
    String getServiceType();

    /** The channel the explorer works on, e.g. "inet". */
    String getServiceName();

    /**
     * Id and type are the same value, so explorers are told apart by type alone.
     */
    default String getId() {
        return getServiceType();
    }

    default String getType() {
        return getServiceType();
    }

    /**
     * getChannel and getServiceName always give the same value unless overridden.
     */
    default String getChannel() {
        return getServiceName();
    }

    /**
     * The handler and registrar given here are what the explorer reports to until it stops.
     */
    void start(TransportHandler handler, RegistrarService registrar);

    void stop();

    /** Forgets what the explorer has found so far. */
    default void clear() {
    }

    /** Starts (or restarts) a search for devices. */
    default void search() {
    }

    /** Ends a search; the explorer reports the search complete. */
    default void stopSearch() {
    }

    /** Makes this device discoverable over the explorer, or not. */
    default void setDiscoverable(boolean discoverable) {
    }

    /** Announces this device's service (re-registers its discovery record). */
    default void announce(Description description) {
    }

    /** The local device changed (for instance its account): the search is refreshed if needed. */
    default void resetSearch(DeviceInfo localDevice) {
    }

    /** Called when the explorer's findings changed; answers the explorer's id. */
    default String notifyChanged() {
        // The default does no work and only answers the id; explorers that react to changes
        // override it.
        return getId();
    }
}
