package app.cymeren;

import transport.ProtoWriteException;
import transport.ServerTransport;
import transport.Transport;

/**
 * The handshake layer over a channel's server transport: each accepted connection is wrapped in
 * a server-side CymeRenTransport and its request headers are read before it is handed on.
 */
public final class ExternalServerTransport extends ServerTransport {
    public final ServerTransport delegate;
    public final String channel;
    /** Whether the client's channel headers may name the channel (internal channels). */
    public final boolean useChannelHeaders;

    public ExternalServerTransport(ServerTransport delegate, String channel, boolean useChannelHeaders) {
        this.delegate = delegate;
        this.channel = channel;
        this.useChannelHeaders = useChannelHeaders;
    }

    @Override
    public void listen() throws ProtoWriteException {
        delegate.listen();
    }

    @Override
    public Transport accept() throws ProtoWriteException {
        Transport accepted = delegate.accept();
        // Only channel and useChannelHeaders are given; the other arguments stay null, false or 0.
        CymeRenTransport transport = new CymeRenTransport(accepted, null, null, null, null, false, channel, null, useChannelHeaders, null, 0, null, null, null);
        try {
            // Reads the client's request headers before accept returns, so a slow client holds up
            // the accepting thread.
            transport.openTransport();
        } catch (RuntimeException | ProtoWriteException e) {
            // On a failed handshake the raw connection is closed before the error is rethrown, so
            // it is not left open.
            accepted.close();
            throw e;
        }
        return transport;
    }

    @Override
    public void close() {
        delegate.close();
    }

    @Override
    public void interrupt() {
        delegate.interrupt();
    }

    @Override
    public String toString() {
        return "ExternalServerTransport[" + channel + ", " + delegate + "]";
    }
}
