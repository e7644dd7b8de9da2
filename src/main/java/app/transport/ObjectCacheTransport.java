package app.transport;

import java.util.concurrent.ConcurrentHashMap;

import transport.LocalTransport;
import transport.ProtoWriteException;
import transport.Transport;

/**
 * The "cache" channel's client side: no bytes flow; the connection hands back the object a
 * service registered under its sid (its own interface implementation), called in-process.
 */
public final class ObjectCacheTransport extends Transport implements LocalTransport {
    /** Service id to the object that serves it, put by WPServer for services on the cache channel. */
    public static final ConcurrentHashMap<String, Object> clients = new ConcurrentHashMap<>();
    public final String id;

    public ObjectCacheTransport(String id) {
        this.id = id;
    }

    /**
     * This is open exactly while an object is registered under id, so the answer can change
     * between calls.
     */
    @Override
    public boolean isOpen() {
        return clients.containsKey(id);
    }

    /**
     * There is nothing to open or close, because the object is looked up rather than connected to.
     */
    @Override
    public void openTransport() {
    }

    @Override
    public void close() {
    }

    /**
     * Every byte read or write fails with NOT_OPEN. Callers use the registered object instead.
     */
    @Override
    public int read(byte[] buffer, int off, int len) throws ProtoWriteException {
        throw new ProtoWriteException(ProtoWriteException.NOT_OPEN, "Object cache transport carries no bytes");
    }

    @Override
    public void write(byte[] buffer, int off, int len) throws ProtoWriteException {
        throw new ProtoWriteException(ProtoWriteException.NOT_OPEN, "Object cache transport carries no bytes");
    }
}
