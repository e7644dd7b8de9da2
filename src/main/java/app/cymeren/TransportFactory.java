package app.cymeren;

import app.protocol.model.Description;
import channel.ChannelFactory;
import transport.ProtoWriteException;
import transport.ServerTransport;

/**
 * Builds the listening side of a hosted service on one internal channel: the cache channel's as
 * it is; memory and socket channels behind the connection handshake (ExternalServerTransport).
 */
public final class TransportFactory {
    /** Bit of a service's transport flags that asks for the channel's secure server transport. */
    public static final int SECURE = 1;

    private TransportFactory() {
    }

    public static ServerTransport create(Description description, ChannelFactory factory, int flags) throws ProtoWriteException {
        // Checked before the description is used, so this message also copes with a null
        // description.
        if (factory == null) {
            throw new ProtoWriteException(ProtoWriteException.NOT_OPEN, "No channel factory for service " + (description == null ? null : description.sid));
        }
        // Only the SECURE bit is looked at here; other flag bits do not affect the choice.
        ServerTransport server = factory.getServerTransport(description.sid, (flags & SECURE) != 0);
        if (server == null) {
            throw new ProtoWriteException(ProtoWriteException.NOT_OPEN, "Channel " + factory.getId() + " has no server transport for " + description.sid);
        }
        // The cache server accepts no connections and is returned without the handshake layer.
        if (server instanceof CacheTransport) {
            return server;
        }
        // Always with channel headers, since these are internal channels.
        return new ExternalServerTransport(server, factory.getId(), true);
    }
}
