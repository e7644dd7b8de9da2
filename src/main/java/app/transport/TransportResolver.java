package app.transport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import androidx.activity.p;
import app.cymeren.core.WhisperLog;
import app.protocol.model.Description;
import app.protocol.model.Route;
import app.protocol.model.SecurityLevel;
import channel.ChannelFactory;
import platform.PlatformManager;
import transport.Transport;

/**
 * Finds a transport to a service of this device: its cached object when it registered one (the
 * "cache" channel), else the first internal channel it listens on ("memory" first, then by id),
 * skipping excluded channels; only the requested channel when one is named.
 */
public final class TransportResolver {
    private TransportResolver() {
    }

    /** A transport found, and the channel it goes over. */
    public static final class Resolved {
        public final Transport transport;
        public final String channel;
        /** The route used, when the transport goes to another device's route. */
        public final Route route;

        public Resolved(Transport transport, String channel, Route route) {
            this.transport = transport;
            this.channel = channel;
            this.route = route;
        }
    }

    /**
     * excludedChannels must not be null; pass an empty set to exclude nothing. A null result means
     * no transport was found.
     */
    public static Resolved resolve(Description service, String channel, int timeout, HashSet<String> excludedChannels) {
        // Without a sid there is nothing to look up, so this returns null like any other miss.
        if (service == null || service.sid == null) {
            return null;
        }
        // A null or empty channel lets any channel be used.
        boolean anyChannel = channel == null || channel.length() == 0;
        // The cache channel is tried first and needs no platform manager. It is passed over when
        // excluded or when another channel is named.
        if ((anyChannel || "cache".equals(channel)) && !excludedChannels.contains("cache") && ObjectCacheTransport.clients.containsKey(service.sid)) {
            return new Resolved(new ObjectCacheTransport(service.sid), "cache", null);
        }
        PlatformManager platformManager = PlatformManager.getInstance();
        // Without a platform manager there are no channel factories, so no internal transport can
        // be found.
        if (platformManager == null) {
            return null;
        }
        // The factories are copied so that sorting leaves the manager's map untouched.
        List<ChannelFactory> factories = new ArrayList<>(platformManager.channelFactories.values());
        // "memory" sorts first and the rest by id ascending, which fixes the order channels are
        // tried in.
        Collections.sort(factories, (a, b) -> "memory".equals(a.getId()) ? -1 : "memory".equals(b.getId()) ? 1 : a.getId().compareTo(b.getId()));
        // An encrypted service asks every channel tried for a secure transport.
        boolean secure = p.hasFlag(service.security, SecurityLevel.ENCRYPTED);
        for (ChannelFactory factory : factories) {
            String id = factory.getId();
            // Cache was handled above. A named channel limits the loop to that one id.
            if ("cache".equals(id) || !factory.isActive() || excludedChannels.contains(id) || (!anyChannel && !id.equals(channel))) {
                continue;
            }
            Transport transport = secure ? factory.createSecureTransport(timeout, service.sid) : factory.createTransport(timeout, service.sid);
            // A factory that yields null is passed over for the next one.
            if (transport != null) {
                WhisperLog.debug("TransportResolver", "Service " + service.sid + " reached on internal channel " + id, null);
                return new Resolved(transport, id, null);
            }
        }
        return null;
    }
}
