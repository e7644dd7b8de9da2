package channel;

import app.cymeren.TransportConfig;
import app.protocol.model.Route;
import app.transport.ChannelAttributes;
import transport.ProtoWriteException;
import transport.ServerTransport;
import transport.Transport;

/**
 * A channel that reaches other devices (network, cloud); PlatformManager keeps them by id.
 * Connections go to a device's route on this channel; a route travels as the string
 * describeRoute/parseRoute make of it. Channels sort by id (the first of a sorted set is tried first).
 */
public interface ExternalChannel extends Channel, platform.PlatformService, Comparable<ExternalChannel> {
    /**
     * No-op by default, for channels with nothing to open.
     */
    @Override
    default void start() {
    }

    /**
     * No-op by default, for channels with nothing to close.
     */
    @Override
    default void stop() {
    }

    /** Whether the channel can reach other devices now (its network is up). */
    default boolean isConnected() {
        // Always reachable unless a channel overrides this with its network state.
        return true;
    }

    /** A client transport (not yet open) to the route of the config. */
    Transport createTransport(TransportConfig config) throws ProtoWriteException;

    default Transport createSecureTransport(TransportConfig config) throws ProtoWriteException {
        // Throws by default, so a channel without security fails instead of handing out a plain
        // connection.
        throw new ProtoWriteException(ProtoWriteException.NOT_OPEN, "Channel " + getId() + " has no secure transport");
    }

    /** A new listening side on this channel for direct connections from other devices. */
    ServerTransport getServerTransport();

    default ServerTransport getSecureServerTransport() {
        // Null means the channel has no secure listening side.
        return null;
    }

    /** The route a connection-info string (from getConnectionInfo/buildConnectionInfo) names. */
    Route parseRoute(String connectionInfo);

    /** The route back to the caller of an accepted transport, from the caller's route description. */
    Route buildRoute(String routeDescription, Transport transport);

    /** How to reach this end of an open transport. */
    String getConnectionInfo(Transport transport);

    /** How to reach a listening server transport of this channel. */
    String buildConnectionInfo(ServerTransport serverTransport, boolean secure);

    /** A route of this device on this channel, as a string (see buildRoute). */
    String describeRoute(Route route);

    default ChannelAttributes getAttributes() {
        // Null when the channel declares no attributes.
        return null;
    }

    @Override
    default int compareTo(ExternalChannel other) {
        // Ordered by id alone, so two channels with the same id compare equal and a sorted set
        // keeps only one of them.
        return getId().compareTo(other.getId());
    }
}
