/*
 * Registers in-process server transports by sid and hands clients new connections to them.
 * getServerTransport() only builds a server, which joins the map in its listen() through bind()
 * and leaves it in close() through unbind(). createTransport() finds a peer only in that window.
 * stop() closes every registered server.
 */
package memory;

import java.util.concurrent.ConcurrentHashMap;

import channel.ChannelFactory;
import transport.ServerTransport;
import transport.Transport;

/**
 * The "memory" internal channel: services in this process, reached through in-memory pipes. A
 * service listens under its sid; a client connection to that sid is handed to its accept().
 */
public class MemoryChannelFactory implements ChannelFactory {
    public volatile boolean active;
    private final ConcurrentHashMap<String, MemoryServerTransport> servers = new ConcurrentHashMap<>();

    @Override
    public String getId() {
        return "memory";
    }

    @Override
    public void start() {
        active = true;
    }

    @Override
    public void stop() {
        active = false;
        for (MemoryServerTransport server : servers.values()) {
            server.close();
        }
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public ServerTransport getServerTransport(String sid, boolean secure) {
        return new MemoryServerTransport(this, sid);
    }

    @Override
    public Transport createTransport(int timeout, String sid) {
        MemoryServerTransport server = sid == null ? null : servers.get(sid);
        // A null sid, an unknown sid or a server no longer listening yields null rather than an
        // exception; the returned end connects only in its openTransport().
        if (server == null || !server.isListening()) {
            return null;
        }
        return new MemoryTransport(server);
    }

    boolean bind(MemoryServerTransport server) {
        MemoryServerTransport existing = servers.putIfAbsent(server.sid, server);
        // Binding the same server again succeeds, so a repeated listen() is allowed; only a
        // different server under a taken sid is refused.
        return existing == null || existing == server;
    }

    void unbind(MemoryServerTransport server) {
        // This remove drops the entry only while it still maps to this server, so a stale server's
        // close cannot unregister a newer one.
        servers.remove(server.sid, server);
    }
}
