package memory;

import transport.LocalTransport;
import transport.ProtoWriteException;
import transport.Transport;

/**
 * One end of an in-process connection to a service: reads from one pipe, writes to the other.
 * Closing either end closes both directions, so the peer sees END_OF_FILE.
 */
public final class MemoryTransport extends Transport implements LocalTransport {
    public final String sid;
    private final MemoryPipe in;
    private final MemoryPipe out;
    /** Client ends are connected by openTransport(); server ends are open from the start. */
    private final MemoryServerTransport server;
    /**
     * Server ends start open. Client ends stay closed until openTransport().
     */
    private volatile boolean open;

    /**
     * The pipes arrive already swapped by the client end.
     */
    MemoryTransport(String sid, MemoryPipe in, MemoryPipe out) {
        this.sid = sid;
        this.in = in;
        this.out = out;
        this.server = null;
        this.open = true;
    }

    /** A client end that reaches the service's server transport when opened. */
    MemoryTransport(MemoryServerTransport server) {
        this.sid = server.sid;
        // These two pipes are shared with the server end made in openTransport().
        this.in = new MemoryPipe();
        this.out = new MemoryPipe();
        this.server = server;
    }

    /**
     * Like a socket's, this end stays open when the peer closes: what the peer wrote before closing
     * (a one-way call) is still read, then END_OF_FILE.
     */
    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public void openTransport() throws ProtoWriteException {
        // Opening an open transport does nothing.
        if (open) {
            return;
        }
        // A server end has no server to reach, so once closed it cannot reopen.
        if (server == null) {
            throw new ProtoWriteException(ProtoWriteException.NOT_OPEN, "Memory transport closed");
        }
        // The server end reads what this end writes, and the other way round.
        server.offer(new MemoryTransport(sid, out, in));
        // open is set only after the server accepted the offer. A refused offer throws and leaves
        // this end closed.
        open = true;
    }

    @Override
    public void close() {
        // Both pipes are shared with the peer. The peer's reads return buffered bytes and then
        // END_OF_FILE, and its writes get NOT_OPEN.
        open = false;
        in.close();
        out.close();
    }

    @Override
    public int read(byte[] buffer, int off, int len) throws ProtoWriteException {
        // Reading after this end's own close() fails at once, unlike after a peer close.
        if (!open) {
            throw new ProtoWriteException(ProtoWriteException.NOT_OPEN, "Memory transport not open");
        }
        return in.read(buffer, off, len);
    }

    @Override
    public void write(byte[] buffer, int off, int len) throws ProtoWriteException {
        if (!open) {
            throw new ProtoWriteException(ProtoWriteException.NOT_OPEN, "Memory transport not open");
        }
        out.write(buffer, off, len);
    }

    @Override
    public String getPeerName() {
        // Both ends of a connection report the same name.
        return "memory:" + sid;
    }
}
