/*
 * Follows the WhisperPlay mDNS type on a jmdns instance and turns its instances into discovery
 * events. serviceAdded records each instance name, then reports a known device as found or queues
 * a resolve whose answer comes back through serviceResolved to the discovery handler.
 * serviceRemoved finds the uuid through entries and reports that device lost. Nested locks are
 * taken as this, then cache, then entriesLock.
 */
package app.discovery2;

import java.util.HashMap;
import java.util.Map;

import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;
import javax.jmdns.ServiceTypeListener;

import app.cymeren.core.WhisperLog;
import app.discovery.Channel;
import app.discovery.ChannelListener;
import app.discovery.ChannelManager;
import app.protocol.model.DeviceInfo;

/**
 * The jmdns listener of the mDNS explorer: it follows the WhisperPlay service type, turns each new
 * instance into a record (resolving it when the device is not known yet), each resolved instance
 * into a device with its services, and each removed instance into a lost device.
 */
public final class JmdnsHolder implements ServiceTypeListener, ServiceListener {
    public static final String SERVICE_TYPE = "_amzn-wplay._tcp.local.";

    public final ChannelListener explorer;
    public final JmdnsManager manager;
    public final Channel channel;
    public final DeviceDiscoveryHandler handler;
    public final DiscoveryCache cache;
    /**
     * Guards entries; where other locks are also held, it is taken last.
     */
    public final Object entriesLock = new Object();
    /** Instance name to the uuid of the device it announced. */
    public final Map<String, String> entries = new HashMap<>();

    public JmdnsHolder(ChannelListener explorer, JmdnsManager manager, Channel channel) {
        this.explorer = explorer;
        this.manager = manager;
        this.channel = channel;
        this.handler = new DeviceDiscoveryHandler(explorer, manager, channel);
        // The cache's record store is the handler's record cache, so both work on the same
        // records.
        this.cache = new DiscoveryCache(handler.recordCache);
    }

    @Override
    public void serviceTypeAdded(ServiceEvent event) {
        // Only this one type gets a listener, matched ignoring case.
        if (SERVICE_TYPE.equalsIgnoreCase(event.getType())) {
            event.getDNS().addServiceListener(event.getType(), this);
        }
    }

    @Override
    public void subTypeForServiceTypeAdded(ServiceEvent event) {
    }

    @Override
    public void serviceAdded(ServiceEvent event) {
        String name = event.getName();
        synchronized (this) {
            synchronized (cache) {
                cache.discoveredServices.put(name, event.getType());
            }
        }
        DeviceInfo known;
        try {
            // A non-null result is reported found at once and null is resolved first; a rejected
            // name stays in discoveredServices but gets no entry, so its removal is ignored.
            known = handler.processServiceAdded(name);
        } catch (IllegalArgumentException e) {
            WhisperLog.debug("JmdnsServiceListener", "Ignoring service: " + e.getMessage(), null);
            return;
        }
        MdnsRecord record = MdnsRecord.fromServiceName(name);
        // Maps the instance name to its second colon-separated part, e.g. "s:u:h:1" to "u", for
        // serviceRemoved.
        synchronized (entriesLock) {
            entries.put(name, record.serviceName);
        }
        if (known != null) {
            ((ChannelManager) channel).notifyDeviceFound(explorer, known);
        } else {
            manager.execute(new ResolveServiceTask(manager, event.getType(), name, null));
        }
    }

    @Override
    public void serviceRemoved(ServiceEvent event) {
        String name = event.getName();
        String uuid;
        synchronized (this) {
            synchronized (cache) {
                cache.discoveredServices.remove(name);
            }
            synchronized (entriesLock) {
                uuid = entries.remove(name);
            }
        }
        // Null for names never entered, such as rejected ones, or already removed.
        if (uuid == null) {
            return;
        }
        ChannelManager channelManager = (ChannelManager) channel;
        DeviceInfo device = channelManager.discoveryStore.getDevice(uuid, false);
        if (device != null) {
            // Disables only this explorer's route; the device leaves the store once no explorer
            // reaches it.
            channelManager.notifyDeviceLost(explorer, device);
        }
    }

    @Override
    public void serviceResolved(ServiceEvent event) {
        handler.populateDevice(event);
    }
}
