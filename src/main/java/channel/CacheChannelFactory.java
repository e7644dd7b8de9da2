package channel;

import app.cymeren.CacheTransport;
import app.transport.ObjectCacheTransport;
import transport.ServerTransport;
import transport.Transport;

/**
 * The "cache" internal channel: a service of this process is reached as the object it registered
 * (ObjectCacheTransport.clients), with no bytes on the way.
 */
public class CacheChannelFactory implements ChannelFactory {
    /**
     * Volatile so a start or stop on one thread is seen by isActive on another.
     */
    public volatile boolean active;

    @Override
    public String getId() {
        return "cache";
    }

    @Override
    public void start() {
        // Only a flag: this channel opens nothing, since calls pass as objects.
        active = true;
    }

    @Override
    public void stop() {
        active = false;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public ServerTransport getServerTransport(String sid, boolean secure) {
        return new CacheTransport(sid);
    }

    @Override
    public Transport createTransport(int timeout, String sid) {
        // Null when no service of this process registered under sid, or sid is null.
        return sid != null && ObjectCacheTransport.clients.containsKey(sid) ? new ObjectCacheTransport(sid) : null;
    }
}
