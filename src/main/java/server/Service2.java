package server;

import app.protocol.model.Description;
import channel.ChannelFactory;
import rpc.WorkTask;

/**
 * A service (or callback) a WPServer hosts: its description, the processor that answers its
 * calls, and the channels it is served on. The hooks run at the server's start and stop.
 */
public abstract class Service2 {
    /** The processor for one connection's calls (the server asks once per accepted connection). */
    public abstract WorkTask getWorkTask();

    public abstract Description getDescription();

    /**
     * 1: serve on this channel; 2: never; anything else: serve on it, except that only "memory" is
     * used where the platform has a memory channel. By default a service is served on "cache" (its
     * object, for callers in this process) and by that rule on the others.
     */
    public int supportsChannel(ChannelFactory channel) {
        // Returns 1 only for "cache". For every other channel it returns 0, which the rule above
        // treats as serve unless a memory channel exists.
        return "cache".equals(channel.getId()) ? 1 : 0;
    }

    /** Flags for the server transports (bit 1: secure). */
    public int getTransportFlags() {
        // No bits set, so the service is not served over secure transports.
        return 0;
    }

    /** The object the "cache" channel hands to local callers instead of a connection: the service itself. */
    public Object createCacheHandle() {
        return this;
    }

    /** The object that implements the service's calls (the processor's target): the service itself. */
    public Object getServiceObject() {
        return this;
    }

    /** The interfaces of the service's callbacks (none by default). */
    public Class<?>[] getSupportedInterfaces() {
        // A new empty array each call; CallbackRegistry built from it refuses every callback.
        return new Class<?>[0];
    }

    /**
     * The hooks are empty, so subclasses override only the ones they need.
     */
    public void initialize() {
    }

    public void afterStart() {
    }

    public void onServerStopped() {
    }
}
