/*
 * Queues in-process connections for one sid. listen() registers with the factory, each client end
 * passes its server end to offer(), and accept() takes the queued ends in arrival order. close()
 * ends both and closes every end still queued.
 */
package memory;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import transport.ProtoWriteException;
import transport.ServerTransport;
import transport.Transport;

/**
 * Accepts in-process connections to one service id. While listening it is known to its channel
 * factory under the sid, so MemoryChannelFactory.createTransport(timeout, sid) can reach it.
 */
public final class MemoryServerTransport extends ServerTransport {
    public final String sid;
    private final MemoryChannelFactory factory;
    private final LinkedBlockingQueue<MemoryTransport> pending = new LinkedBlockingQueue<>();
    private volatile boolean listening;

    MemoryServerTransport(MemoryChannelFactory factory, String sid) {
        this.factory = factory;
        this.sid = sid;
    }

    @Override
    public void listen() throws ProtoWriteException {
        // Another server holding this sid causes ALREADY_OPEN. listening is set only after a
        // successful bind, so a refused server accepts nothing.
        if (!factory.bind(this)) {
            throw new ProtoWriteException(ProtoWriteException.ALREADY_OPEN, "Service already listening on memory channel: " + sid);
        }
        listening = true;
    }

    void offer(MemoryTransport serverEnd) throws ProtoWriteException {
        if (!listening) {
            throw new ProtoWriteException(ProtoWriteException.NOT_OPEN, "Connection refused: " + sid);
        }
        pending.add(serverEnd);
    }

    @Override
    public Transport accept() throws ProtoWriteException {
        // Polling in 200 ms slices lets a blocked accept() notice close() within about that time
        // and throw NOT_OPEN, rather than waiting on the queue forever.
        while (listening) {
            try {
                MemoryTransport next = pending.poll(200, TimeUnit.MILLISECONDS);
                if (next != null) {
                    return next;
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new ProtoWriteException(ProtoWriteException.UNKNOWN, e);
            }
        }
        throw new ProtoWriteException(ProtoWriteException.NOT_OPEN, "Memory server transport closed: " + sid);
    }

    @Override
    public void close() {
        listening = false;
        factory.unbind(this);
        MemoryTransport left;
        // Closing a never-accepted end closes the pipes it shares with its client end, so that
        // client reads END_OF_FILE.
        while ((left = pending.poll()) != null) {
            left.close();
        }
    }

    boolean isListening() {
        return listening;
    }
}
