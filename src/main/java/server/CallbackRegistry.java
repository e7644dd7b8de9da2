package server;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.discovery.CallbackConnectionCache;
import app.protocol.model.Extension;

/**
 * The callbacks a service accepts, by callback id, each for one of the callback interfaces the
 * service supports. Registering for any other interface is refused.
 */
public final class CallbackRegistry {
    public final List<Class<?>> interfaces;
    /**
     * Guarded by this object's lock, like every method that touches it.
     */
    public final Map<String, Extension> callbacks = new LinkedHashMap<>();

    public CallbackRegistry(Class<?>[] interfaces) {
        // Null means no interfaces, so every register call is then refused.
        this.interfaces = Arrays.asList(interfaces == null ? new Class<?>[0] : interfaces);
    }

    public synchronized void register(Class<?> iface, Extension callback) {
        // A null interface is refused too; the message then names null.
        if (!interfaces.contains(iface)) {
            throw new IllegalArgumentException("Callback interface not supported: " + (iface == null ? null : iface.getName()));
        }
        // Keyed by callback id: registering a callback with an id already present replaces the old
        // entry.
        callbacks.put(CallbackConnectionCache.getCallbackId(callback), callback);
    }

    public synchronized void remove(String callbackId) {
        callbacks.remove(callbackId);
    }

    /** A copy of the registered callbacks. */
    public synchronized Set<Extension> getDevices() {
        // A HashSet copy, so callers iterate without the lock. Registration order is not kept.
        return new HashSet<>(callbacks.values());
    }
}
