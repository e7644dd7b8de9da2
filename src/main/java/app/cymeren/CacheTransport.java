package app.cymeren;

import transport.ProtoWriteException;
import transport.ServerTransport;
import transport.Transport;

/**
 * The "cache" channel's server side: it never accepts connections. WPServer registers the
 * service's cache handle instead (app.transport.ObjectCacheTransport.clients).
 */
public final class CacheTransport extends ServerTransport {
    public final String sid;

    public CacheTransport(String sid) {
        this.sid = sid;
    }

    @Override
    public void listen() {
    }

    @Override
    public Transport accept() throws ProtoWriteException {
        // Every accept fails at once with NOT_OPEN and names the sid.
        throw new ProtoWriteException(ProtoWriteException.NOT_OPEN, "Cache transport accepts no connections: " + sid);
    }

    @Override
    public void close() {
    }
}
