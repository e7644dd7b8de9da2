package app.discovery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import api.PlatformOptions;
import app.cymeren.core.ConnectionManager2;
import app.cymeren.core.WhisperLog;
import app.protocol.model.Description;
import app.protocol.model.DeviceInfo;
import device.verification.DeviceFoundVerifier;
import device.verification.DeviceVerifierHolder;
import platform.PlatformManager;

/**
 * The discovery manager: keeps the platform's explorers (by id), starts them with itself as their
 * handler, and turns what they report (devices found and lost, services added and removed) into
 * the device store and the registrar's listener notifications. It also owns the connectivity
 * verifiers that confirm found devices and remove lost ones.
 */
public final class ChannelManager implements TransportHandler {
    /**
     * Static, so the static helpers and every ChannelManager share one explorer set, keyed by
     * explorer id. startServices fills it only while it is empty.
     */
    public static final ConcurrentHashMap<String, ChannelListener> explorers = new ConcurrentHashMap<>();

    public final RegistrarService registrarService;
    public final DiscoveryStore discoveryStore;
    /** The service cache that feeds the endpoint discovery filters. */
    public final DiscoveryManager serviceNotifier;
    public final DeviceVerifierHolder connectivityVerifier;

    public ChannelManager(RegistrarService registrarService, EndpointDiscoveryService endpointDiscoveryService) {
        this.registrarService = registrarService;
        this.discoveryStore = registrarService.deviceRegistry;
        this.serviceNotifier = new DiscoveryManager(endpointDiscoveryService);
        this.connectivityVerifier = new DeviceVerifierHolder(this);
    }

    /** The explorers working on a channel. */
    public static HashSet getListeners(String channel) {
        // An empty set when no explorer is on the channel.
        HashSet set = new HashSet();
        for (ChannelListener explorer : explorers.values()) {
            if (explorer.getChannel().equals(channel)) {
                set.add(explorer);
            }
        }
        return set;
    }

    public static ChannelListener getListener(String id) {
        // A null id gives null here because ConcurrentHashMap.get throws on a null key.
        return id == null ? null : explorers.get(id);
    }

    public static Collection getExplorers() {
        // A copy, so callers can iterate while explorers are added or removed.
        return new ArrayList(explorers.values());
    }

    public static ArrayList getExplorerNames() {
        return new ArrayList(explorers.keySet());
    }

    /**
     * One change of discoverability per named explorer; an unknown name throws
     * IllegalStateException.
     */
    public static ArrayList getDiscoverableExplorers(List names, final boolean discoverable) {
        // Every name is checked before any change runs, because the changes only run later in
        // applyDiscoverable. One unknown name therefore throws before any explorer's
        // discoverability is touched.
        ArrayList changes = new ArrayList();
        for (Object name : names) {
            final ChannelListener explorer = getListener((String) name);
            if (explorer == null) {
                throw new IllegalStateException("No explorer with id: " + name);
            }
            changes.add(new Runnable() {
                @Override
                public void run() {
                    explorer.setDiscoverable(discoverable);
                }
            });
        }
        return changes;
    }

    public static void applyDiscoverable(String action, ArrayList changes) {
        WhisperLog.debug("DiscoveryManager", action + " on " + changes.size() + " explorer(s)", null);
        // The changes run in list order on the calling thread.
        for (Object change : changes) {
            ((Runnable) change).run();
        }
    }

    private static List<ChannelListener> explorersNamed(List names) {
        List<ChannelListener> list = new ArrayList<>();
        // Null names means every explorer; an empty list means none. The whole list is built
        // before it is returned, so an unknown name throws before any explorer is acted on.
        if (names == null) {
            list.addAll(explorers.values());
            return list;
        }
        for (Object name : names) {
            ChannelListener explorer = getListener((String) name);
            if (explorer == null) {
                throw new IllegalStateException("No explorer with id: " + name);
            }
            list.add(explorer);
        }
        return list;
    }

    /**
     * Starts discovery: the explorers the platform offers are registered (once), the verifiers'
     * dispatchers run, this device's services are in the store, and every explorer is started
     * and follows the network state.
     */
    public final synchronized void startServices() {
        PlatformManager platformManager = PlatformManager.getInstance();
        // Explorers are taken from the platform only while none are registered, and only when its
        // fallback is a PlatformOptions. A later call keeps the explorers already registered.
        if (explorers.isEmpty() && platformManager != null && platformManager.fallback instanceof PlatformOptions) {
            HashMap channels = ((PlatformOptions) platformManager.fallback).getChannels();
            for (Object value : channels.values()) {
                ChannelListener explorer = (ChannelListener) value;
                explorers.put(explorer.getId(), explorer);
            }
        }
        DeviceInfo localDevice = ConnectionManager2.getLocalDevice();
        // This device's description goes into the store here, because registerDevice never stores
        // this device.
        if (localDevice != null) {
            discoveryStore.addService(ConnectionManager2.getLocalDescription(), localDevice);
        }
        // The verifier dispatchers run before the first explorer is started and can report a
        // device.
        connectivityVerifier.start();
        for (ChannelListener explorer : explorers.values()) {
            WhisperLog.info("DiscoveryManager", "Starting explorer " + explorer.getId(), null);
            explorer.start(this, registrarService);
            if (platformManager != null) {
                // Each explorer follows network changes and gets the current flags at once,
                // without waiting for the next change.
                platformManager.networkListeners.add(explorer);
                explorer.onNetworkChanged(platformManager.networkFlags);
            }
        }
    }

    public final void announce(boolean force) {
        Description description = ConnectionManager2.getLocalDescription();
        // Every explorer announces the same local description; force is not read.
        for (ChannelListener explorer : explorers.values()) {
            explorer.announce(description);
        }
    }

    public final void searchExplorers(List names, boolean force) {
        for (ChannelListener explorer : explorersNamed(names)) {
            explorer.search();
        }
    }

    public final void cancelSearch(ArrayList names) {
        for (ChannelListener explorer : explorersNamed(names)) {
            explorer.stopSearch();
        }
    }

    /** Queues a connectivity check of every route of the devices (not this device). */
    public final void verifyConnectivity(ArrayList devices) {
        DeviceFoundVerifier verifier = connectivityVerifier.foundVerifier;
        // Only the channel keys go to the verifier's queue; the checks run later in its
        // dispatcher.
        verifier.taskQueue.addAll(DeviceFoundVerifier.collectChannelKeys(devices));
    }

    /** A device seen by the explorer; true when that changed what the store knows about it. */
    public final boolean registerDevice(ChannelListener explorer, DeviceInfo device) {
        // Nothing is stored for a null device, a device with no uuid, or this device; each returns
        // false.
        if (device == null || device.uuid == null || ConnectionManager2.isLocalDevice(device)) {
            return false;
        }
        DeviceServicesRecord record;
        // The lookup and the insert share the store lock, so two explorers reporting the same uuid
        // end up with one record.
        synchronized (discoveryStore) {
            record = discoveryStore.getStore(device.uuid);
            if (record == null) {
                record = new DeviceServicesRecord(null, device);
                discoveryStore.stores.put(device.uuid, record);
            }
            return record.updateFromExplorer(explorer, device);
        }
    }

    /** A service of a device found by the explorer: stored, and the registrar's listeners told. */
    public final void addService(ChannelListener explorer, Description description, DeviceInfo device) {
        // This makes sure a record exists. Its result is ignored, because the callbacks depend
        // only on whether the service changed.
        registerDevice(explorer, device);
        boolean changed;
        DeviceServicesRecord record;
        synchronized (discoveryStore) {
            record = discoveryStore.getStore(device.uuid);
            // With no record (for example for this device, which registerDevice skips), the
            // service is stored through the store and counts as changed.
            changed = record == null || record.addOrUpdateConnection(description);
            if (record == null) {
                discoveryStore.addService(description, device);
            }
        }
        // The callbacks run outside the lock and get the stored device, not the one the explorer
        // reported.
        if (changed) {
            registrarService.invokeServiceAddedCallbacks(explorer, description, discoveryStore.getDevice(device.uuid, false));
        }
    }

    public final void removeService(ChannelListener explorer, Description description, DeviceInfo device) {
        boolean removed;
        synchronized (discoveryStore) {
            // Only a removal from a known device counts, and the listeners hear of a lost service
            // only when something was removed.
            removed = discoveryStore.getStore(device.uuid) != null && discoveryStore.removeService(device.uuid, description.sid);
        }
        if (removed) {
            registrarService.invokeServiceLostCallbacks(explorer, description, device);
        }
    }

    /** The device answered again over the explorer's channel: it is enabled and its services announced. */
    public final void notifyDeviceFound(ChannelListener explorer, DeviceInfo device) {
        List services;
        DeviceInfo current;
        synchronized (discoveryStore) {
            // registerDevice takes the same lock again, which Java monitors allow. A sighting that
            // changes nothing returns here, so services are not re-announced.
            if (!registerDevice(explorer, device)) {
                return;
            }
            DeviceServicesRecord record = discoveryStore.getStore(device.uuid);
            current = discoveryStore.getDevice(device.uuid, false);
            services = record.getAllConnections();
        }
        // The callbacks run after the lock is released.
        for (Object description : services) {
            registrarService.invokeServiceAddedCallbacks(explorer, (Description) description, current);
        }
    }

    /**
     * The device is gone from the explorer's channel: its route there is disabled, and when no
     * explorer reaches it any more it leaves the store and the listeners hear its services lost.
     */
    public final void notifyDeviceLost(ChannelListener explorer, DeviceInfo device) {
        if (device == null || device.uuid == null) {
            return;
        }
        DeviceServicesRecord record;
        List services;
        boolean gone;
        synchronized (discoveryStore) {
            record = discoveryStore.getStore(device.uuid);
            // Nothing happens for an unknown device, or when this explorer's route was not
            // disabled by disableService.
            if (record == null || !record.disableService(explorer)) {
                return;
            }
            services = record.getAllConnections();
            // The device leaves the store only when no explorer's route to it stays enabled. Its
            // services are still read from the removed record so they can be reported lost.
            gone = !record.hasEnabledService();
            if (gone) {
                discoveryStore.stores.remove(device.uuid);
            }
        }
        WhisperLog.info("DiscoveryManager", "Device lost on " + explorer.getId() + ": " + ConnectionManager2.describeDeviceBrief(device) + (gone ? ", removed" : ""), null);
        // A device still reached by another explorer keeps its services, and no loss is reported
        // for them.
        if (gone) {
            for (Object description : services) {
                registrarService.invokeServiceLostCallbacks(explorer, (Description) description, device);
            }
        }
    }

    /** An explorer stopped: every device it found is lost on its channel. */
    @Override
    public final void explorerStopped(ChannelListener explorer) {
        List<DeviceInfo> devices = new ArrayList<>();
        // Devices are collected under the lock, but notifyDeviceLost runs outside it and takes the
        // lock once per device. Devices this explorer never reached are passed too;
        // notifyDeviceLost returns for those when disableService disables nothing.
        synchronized (discoveryStore) {
            for (Object entry : discoveryStore.stores.entrySet()) {
                DeviceInfo device = discoveryStore.getDeviceFromEntry((Map.Entry) entry);
                if (device != null) {
                    devices.add(device);
                }
            }
        }
        for (DeviceInfo device : devices) {
            notifyDeviceLost(explorer, device);
        }
    }

    /**
     * Asks a device found over a connection for its services (via its device manager) and adds
     * them as found by the explorer.
     */
    public final class ServiceExchange implements Runnable {
        public final DeviceInfo device;
        public final ChannelListener explorer;
        public final String hash;
        public final String channel;

        public ServiceExchange(DeviceInfo device, ChannelListener explorer, String hash, String channel) {
            this.device = device;
            this.explorer = explorer;
            this.hash = hash;
            this.channel = channel;
        }

        @Override
        public void run() {
            // The services are first resolved from the hash; they are only exchanged over the
            // channel when that gives nothing.
            app.protocol.model.DeviceServices services = exchange.ServiceExchange.resolveServices(device, hash, discoveryStore, ChannelManager.this, explorer, false);
            if (services == null) {
                services = exchange.ServiceExchange.exchangeServices(device, ChannelManager.this, channel, explorer, discoveryStore);
            }
            // A null result or a null list adds nothing. Each service is added with the returned
            // deviceInfo, not the device given here.
            if (services != null && services.services != null) {
                for (Object description : services.services) {
                    addService(explorer, (Description) description, services.deviceInfo);
                }
            }
        }
    }
}
