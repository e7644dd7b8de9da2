/*
 * Publishes this device's local services as one mDNS service through JmDNS, and clears the caches,
 * listener and multicast lock that discovery uses. JmdnsManager holds a single-thread executor, so
 * tasks handed to execute run one at a time in the order given. It also holds a ServiceRegistrar
 * that carries all the state. resetService turns the local device info and a description into a
 * service name and TXT record, then registers them. clearCache and resetCache empty the discovery
 * caches, and refreshServiceListener attaches the holder as listener again. The registrar's
 * constructor does not set jmdns, jmdnsHolder or discoveryStore, so they must be assigned before
 * any method that uses them runs.
 */
package app.discovery2;

import android.content.Context;
import android.net.wifi.WifiManager;

import cache.RecordStore;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;
import javax.jmdns.impl.JmDNSImpl;
import javax.jmdns.impl.util.ByteWrangler;

import com.onesignal.StringUtil;
import java.util.Objects;

import app.cymeren.core.ConnectionManager2;
import app.cymeren.core.EncryptionUtil;
import app.cymeren.core.WhisperLog;

import app.discovery.Channel;
import app.discovery.ChannelListener;
import app.discovery.DiscoveryStore;


import app.protocol.model.DeviceInfo;
import app.protocol.model.Description;
import app.protocol.model.Route;
import app.protocol.model.ServiceKey;

import platform.PlatformManager;

import providers.MdnsProvider;


import util.RandomHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Maintains the Jmdns service information associated with this device.
 */
public final class JmdnsManager {
    public final ServiceRegistrar registrar;
    public boolean started;
    /** The one thread all jmdns tasks of this manager run on, in order. */
    public final ExecutorService executor = Executors.newSingleThreadExecutor(new threading.JmDnsThreadFactory());

    public JmdnsManager(Context context,
                        ChannelListener config) {
        registrar = new ServiceRegistrar(this, context, config);
        started = false;
    }

    /** Runs a task on the manager's thread, after the ones already posted. */
    public final void execute(Runnable task) {
        executor.execute(task);
    }

    /**
     * Holds the JmDNS instance, the discovery holder and the state of the last registration, all
     * in public fields that its methods read and write without a lock of their own.
     */
    public static final class ServiceRegistrar {
        /** Per-service counter for the JMDNS record. */
        public int serviceCounter;
        /**
         * Device info and service hash from the last successful registration; resetService
         * compares the current values with them to decide whether serviceCounter moves on.
         * lastSnapshot starts null, so the first call with a non-null hash counts as a change.
         */
        public DeviceInfo lastNetworkInfo;
        public String lastSnapshot;
        /**
         * resetCache casts this to JmDNSImpl to reach its cache, so it must be that
         * implementation.
         */
        public JmDNS jmdns;
        public WifiManager.MulticastLock multicastLock;
        /**
         * Locked before its cache and before the cache's record store; refreshServiceListener also
         * passes it to JmDNS as the listener.
         */
        public JmdnsHolder jmdnsHolder;
        public ServiceListener listener;
        public ServiceKey serviceKey;
        /**
         * Set only after refreshServiceListener has added the listener, and it names the type the
         * holder is removed from on the next refresh.
         */
        public volatile String serviceType;
        /** The owning manager. */
        public final JmdnsManager outer;
        public final Context context;
        public final ChannelListener config;
        public DiscoveryStore discoveryStore;
        public Channel channel;

        /**
         * nextInt(999999) gives a start value from 0 to 999998. The draw is made under the
         * RandomHolder.class lock, the same lock resetService holds while it computes the next
         * counter.
         */
        public ServiceRegistrar(JmdnsManager outer,
                                Context context,
                                ChannelListener config) {
            int initialCounter;
            synchronized (RandomHolder.class) {
                initialCounter = RandomHolder.random.nextInt(999999);
            }
            serviceCounter = initialCounter;
            this.context = context;
            this.config = config;
            this.outer = outer;
        }

        /**
         * Clears the cached information about the discovered services.
         */
        public final void clearCache() {
            JmdnsHolder holder = jmdnsHolder;
            // Takes the holder lock and then the cache lock, the same order resetCache uses, so
            // the two methods cannot deadlock each other.
            synchronized (holder) {
                DiscoveryCache cache = holder.cache;
                synchronized (cache) {
                    WhisperLog.info("JmdnsServiceManager", "clearCacheForDiscoveryManager2()", null);
                    cache.discoveredServices.clear();
                }
            }
        }

        /**
         * Empties the cached record store, the holder's entries and the JmDNS internal cache, in
         * that order. The first two are cleared under the holder lock, with a nested lock for each
         * part. The JmDNS cache is cleared after the holder lock is released.
         */
        public final void resetCache() {
            JmdnsHolder holder = jmdnsHolder;
            synchronized (holder) {
                DiscoveryCache cache = holder.cache;
                synchronized (cache) {
                    RecordStore store = cache.recordStore;
                    synchronized (store) {
                        ((Map) store.records).clear();
                    }
                }
                synchronized (holder.entriesLock) {
                    holder.entries.clear();
                }
            }
            ((JmDNSImpl) jmdns).getCache().clear();
        }

        /**
         * Replaces whatever this JmDNS instance has registered with one service that describes the
         * local device. A null description, or one whose sid differs from the local description's,
         * is logged and ignored. If unregistering throws, the method returns at once, so nothing
         * is registered and the service hash is not saved. With no inet route the registration is
         * skipped, but the hash is still saved at the end.
         */
        public final void resetService(final Description desc) {
            WhisperLog.info("JmdnsManager",
                            "Creating or resetting service for Description: " + desc, null);

            boolean sameSid =  desc != null && ConnectionManager2.getLocalDescription().sid.equals(desc.sid);
            if (!sameSid) {
                WhisperLog.warn("JmdnsManager",
                                "Description not supported. Unable to create or reset " +
                                         "service for Description: " + desc, null);
                return;
            }

            try {
                jmdns.unregisterAllServices();
            } catch (Exception jmx) {
                WhisperLog.error("JmdnsManager",
                                "Failed unregistering service", jmx);
                return;
            }

            String serialized;
            // The hash is taken under the store's lock so the local services cannot change while
            // they are being hashed.
            synchronized (discoveryStore) {
                serialized = DiscoveryStore.computeHash(discoveryStore.getLocalServices());
            }
            final String serializedServices = serialized;
            final DeviceInfo deviceInfo = ConnectionManager2.getLocalDevice();
            // Example: with the same device but a service hash that changed from one value to
            // another, this is true and the counter moves on. With both unchanged the old counter
            // is reused, so the service name stays the same.
            final boolean networkInfoChanged = !deviceInfo.equalsDevice(lastNetworkInfo) ||
                                               !Objects.equals(lastSnapshot, serializedServices);

            WhisperLog.debug("JmdnsManager",
                            String.format(
                                    "Last updated snapshot: %s Current snapshot: %s Changed: %s",
                                    lastSnapshot, serializedServices, networkInfoChanged),
                            null);

            if (networkInfoChanged) {
                // Move the counter on when the device info or the service snapshot changed,
                // wrapping around at one million.
                int current = serviceCounter;
                int next;
                synchronized (RandomHolder.class) {
                    next = current + 1;
                    // Example: 999999 plus one gives 1000000, which becomes 0.
                    if (next >= 1000000) {
                        next = 0;
                    }
                }
                serviceCounter = next;
            }
            if (!deviceInfo.routes.containsKey("inet")) {
                WhisperLog.warn("JmdnsManager",
                               "skipping registerService as local device does not contain inet route",
                               null);
            } else {
                final Route inetRoute =
                        deviceInfo.routes.get("inet");
                // The plain port goes into the SRV record; the secure port travels in the sp TXT
                // entry.
                int port = inetRoute.unsecurePort;
                String sid = desc.sid;
                String uuid = deviceInfo.uuid;
                int counter = serviceCounter;

                String serviceName;
                // Example: sid s1, uuid u1, hash h1 and counter 42 give the name s1:u1:h1:42. If
                // any string part is empty, the name stays null and only a debug line is logged.
                if (!StringUtil.isEmpty(sid) && !StringUtil.isEmpty(serializedServices) && !StringUtil.isEmpty(uuid)
                        && counter < 1000000 && counter >= 0) {
                    serviceName = new StringBuffer().append(sid).append(":").append(uuid).append(":")
                            .append(serializedServices).append(":").append(counter).toString();
                } else {
                    WhisperLog.debug("AndroidMdnsRecord",
                                    "Fail to compile avahi service name using:" + sid
                                            + "," + uuid + "," + serializedServices
                                            + "," + counter,
                                    null);
                    serviceName = null;
                }

                final Route route = deviceInfo.routes.get("inet");
                // Keys are the short names the record uses. Values that StringUtil.isEmpty reports
                // as empty are removed below, so those keys are left out of the record.
                HashMap<String, String> txtRecord = new HashMap<>();
                txtRecord.put("tr", "tcp");
                txtRecord.put("dpv", String.valueOf(1));
                txtRecord.put("n", deviceInfo.friendlyName);
                txtRecord.put("u", deviceInfo.uuid);
                txtRecord.put("t", String.valueOf(deviceInfo.deviceType));
                txtRecord.put("at", deviceInfo.accountHint);
                txtRecord.put("c", deviceInfo.cdsId);
                txtRecord.put("fy", deviceInfo.familyHint);
                txtRecord.put("pv", Integer.toString(deviceInfo.extProtocolVersion));
                String additionalData = ConnectionManager2.getAdditionalData(deviceInfo);
                if (additionalData != null) {
                    // Added only when ConnectionManager2 supplies additional data for this device.
                    txtRecord.put("ad", additionalData);
                }
                txtRecord.put("mv", String.valueOf(desc.minSupportedVersion));
                txtRecord.put("a", String.valueOf(desc.accessLevel));
                txtRecord.put("v", String.valueOf(desc.version));
                txtRecord.put("s", String.valueOf(desc.security));
                txtRecord.put("f", String.valueOf(desc.flags));
                txtRecord.put("sn", desc.friendlyName);
                if (route != null) {
                    txtRecord.put("sp", String.valueOf(route.securePort));
                    WhisperLog.info("AndroidMdnsUtil", "Secure port compiled from device :" + route.securePort,
                                    null);
                }

                // Drop empty values from the text record.
                for (final Iterator<Map.Entry<String, String>> it =
                        txtRecord.entrySet().iterator(); it.hasNext();) {
                    // Removing through the iterator avoids the ConcurrentModificationException
                    // that removing from the map inside the loop would raise.
                    if (StringUtil.isEmpty(it.next().getValue())) {
                        it.remove();
                    }
                }

                String hash = null;
                PlatformManager pm = PlatformManager.getInstance();
                if (pm.hasService(MdnsProvider.class)) {
                    MdnsProvider mdnsProvider =
                            pm.getService(MdnsProvider.class);
                    Object grantDelegate = mdnsProvider.getHandler().delegate;
                    // Objects.toString with a null default keeps a missing delegate as null
                    // instead of turning it into the text null.
                    String grantId = Objects.toString(grantDelegate, null);
                    // Keep the first 12 characters of the hashed grant id
                    if( !StringUtil.isEmpty(grantId) ) {
                        grantId = EncryptionUtil.hashWithFallback(grantId);
                        int len = grantId.length();
                        // Example: a 40-character hash keeps its first 12 characters, while a
                        // 10-character one is kept whole.
                        hash = grantId.substring(0, (len > 12) ? 12 : len);
                    }
                }

                final byte[] txtBytes = ByteWrangler.textFromProperties(txtRecord);

                // Arguments are type, name, subtype, port, weight 0, priority 0, not persistent,
                // and the encoded TXT bytes. With no grant hash the subtype is the empty string.
                final ServiceInfo svcInfo = ServiceInfo.create(
                        "_amzn-wplay._tcp.local.",
                        serviceName,
                        hash == null ? "" : hash,
                        port,
                        0,
                        0,
                        false,
                        txtBytes);

                try {
                    jmdns.registerService(svcInfo);
                    // The snapshot is stored only after a successful registration, so after a
                    // failure the next call still sees a change and moves the counter on again.
                    this.lastSnapshot = serializedServices;
                    this.lastNetworkInfo = deviceInfo;
                    WhisperLog.debug("JmdnsManager",
                                    "Successfully registered. Service Name: "
                                             + svcInfo.getName(),
                                    null);
                } catch (IOException iox) {
                    WhisperLog.error("JmdnsManager", "Failed to register service",
                                           iox);
                }
            }

            // Store local service hash
            DeviceInfo localDevice = ConnectionManager2.getLocalDevice();
            // Reached whether the registration succeeded, failed or was skipped; the hash is saved
            // under the device uuid.
            ArrayList localServices = discoveryStore.getLocalServices();
            DiscoveryStore.saveServicesHash(localDevice.uuid, localServices);
        }

        /**
         * Resets the multicast service type listener.
         */
        public final void refreshServiceListener() {
            // A failure to remove the old listener is logged and does not stop the new one from
            // being added. serviceType is set only once adding succeeds.
            try {
                try {
                    if (serviceType != null) {
                        jmdns.removeServiceListener(serviceType, jmdnsHolder);
                        serviceType = null;
                    }
                } catch (Exception ex) {
                    WhisperLog.error("JmdnsManager",
                                            "failed removing service listener",
                                            ex);
                }

                jmdns.addServiceTypeListener(jmdnsHolder);
                serviceType = "_amzn-wplay._tcp.local.";
            } catch (Exception ex) {
                WhisperLog
                        .error("JmdnsManager", "failed adding service listener",
                                        ex);
            }
        }

        public final void releaseMulticastLock() {
            // Does nothing when there is no lock or it is not held. Nulling the field after
            // release turns later calls into no-ops.
            if ((multicastLock != null) && multicastLock.isHeld()) {
                multicastLock.release();
                multicastLock = null;
                WhisperLog.debug("JmdnsManager", "Multicast Lock released",
                                        null);
            }
        }
    }
}
