package app.cymeren.core;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import com.onesignal.StringUtil;
import java.util.Objects;
import app.discovery.DiscoveryStore;
import app.discovery.RegistrarService;
import app.protocol.model.DescriptionFilter;
import app.protocol.model.ServiceHandle;
import app.protocol.model.ServiceKey;
import registry.RegistryService;
import java.util.List;

import app.protocol.model.Capabilities;
import app.protocol.model.Description;
import app.protocol.model.DeviceInfo;
import app.protocol.model.Extension;
import app.protocol.model.Route;
import protocol.ProtoWriter;
import transport.Transport;
import wire.WireProtocol;
import app.protocol.model.Visibility;
import platform.PlatformManager;
import platform.PlatformState;

/**
 * Static helpers of the discovery and connection stack: the local device and its device-manager
 * description, access levels, service name rules, descriptions for logs and a plain connectivity
 * check of a device's route.
 */
public final class ConnectionManager2 {
    /**
     * Sids with this prefix are callback services and count as internal (isInternalSid).
     */
    public static final String CALLBACK_PREFIX = "wlink_cb_";
    /** compareNetwork's answer for two devices on the same local network. */
    public static final int SAME_NETWORK = 1337;

    /** This device's device-manager service (amzn.dmgr), as advertised over mDNS. */
    public static final Description localDescription;

    static {
        // Built once; getLocalDescription hands out new Descriptions built from this one.
        Description description = new Description();
        description.sid = "amzn.dmgr";
        description.friendlyName = "DeviceManager";
        description.accessLevel = Visibility.ALL.getValue();
        // Keep each setFlags index paired with the field set just before it when changing these
        // values.
        description.setFlags[0] = true;
        description.version = 2;
        description.setFlags[3] = true;
        description.minSupportedVersion = 2;
        description.setFlags[4] = true;
        localDescription = description;
    }

    /** A copy of this device as the platform set it up; null while no platform runs. */
    public static DeviceInfo getLocalDevice() {
        PlatformManager platformManager = PlatformManager.getInstance();
        // Null before a platform runs, so callers must handle a missing local device.
        if (platformManager == null || platformManager.platform == null) {
            return null;
        }
        // The running platform is cast to PlatformState; any other platform object throws
        // ClassCastException.
        DeviceInfo local = ((PlatformState) platformManager.platform).localDevice;
        return local == null ? null : new DeviceInfo(local);
    }

    /**
     * Null when no platform runs, when it has no local device, or when that device has no uuid.
     */
    public static String getLocalDeviceId() {
        PlatformManager platformManager = PlatformManager.getInstance();
        if (platformManager == null || platformManager.platform == null) {
            return null;
        }
        DeviceInfo local = ((PlatformState) platformManager.platform).localDevice;
        return local == null ? null : local.uuid;
    }

    /** A new, not yet connected manager for calls to this device's registrar (callers connect and close it). */
    public static ConnectionManager<ServiceKey, ServiceHandle> createConnectionManager() {
        return new ConnectionManager<>(RegistrarService.registrarDescription, new ServiceHandle.ClientFactory());
    }

    /** The registrar's description of the filter's service on the filter's device; null when it has none. */
    public static Description findDescription(DescriptionFilter filter) {
        ConnectionManager<ServiceKey, ServiceHandle> connection = createConnectionManager();
        try {
            // Only the first match is used; any further descriptions are ignored.
            List<Description> found = connection.connect().getFilteredServices(filter);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (Exception e) {
            WhisperLog.warn("ConnectionManager2", "No description for " + (filter == null ? null : filter.sid) + ": " + e.getMessage(), null);
            return null;
        } finally {
            // Closed on every path, including after a failed connect.
            connection.close();
        }
    }

    /** The hash of the services the registrar knows on the device (this device: the ones it offers). */
    public static String computeServicesHash(DeviceInfo device) {
        PlatformManager platformManager = PlatformManager.getInstance();
        // Without a registry service or registrar, the hash of null is returned rather than
        // failing.
        if (device == null || platformManager == null || !platformManager.hasService(RegistryService.class)
                || platformManager.getService(RegistryService.class).registrar == null) {
            return DiscoveryStore.computeHash(null);
        }
        DiscoveryStore store = platformManager.getService(RegistryService.class).registrar.discoveryManager.discoveryStore;
        // The local device is hashed from the services it offers; any other device from those the
        // store holds for its uuid.
        return DiscoveryStore.computeHash(isLocalDevice(device) ? store.getLocalServices() : store.getServices(device.uuid));
    }

    /** The protocol named on the wire: "bp" (binary, also when no name is given); null for others. */
    public static ProtoWriter createProtocol(String name, Transport transport) {
        return isSupportedProtocol(name) ? new WireProtocol(transport) : null;
    }

    public static boolean isSupportedProtocol(String name) {
        // A missing name counts as supported, so a peer that names no protocol gets the binary
        // one.
        return name == null || "bp".equals(name);
    }

    public static String generateId() {
        return UUID.randomUUID().toString();
    }

    /** A service an app hosts, as opposed to the platform's own registrar, device manager and endpoint services. */
    public static boolean isAppService(Description description) {
        String sid = description == null ? null : description.sid;
        // Exact sid matches only; callback sids and all other sids count as app services.
        return sid != null && !"amzn.reg".equals(sid) && !"amzn.dmgr".equals(sid) && !"amzn.endpoint".equals(sid);
    }

    public static Description getLocalDescription() {
        return new Description(localDescription);
    }

    public static boolean isLocalDevice(DeviceInfo device) {
        String localId = getLocalDeviceId();
        // False while no platform runs, since there is then no local id to match.
        return device != null && localId != null && localId.equals(device.uuid);
    }

    /**
     * The access-level bits a remote device is granted by the local one: everything for the local
     * device itself; guest for any other, plus family and account when the hints match.
     */
    public static int getAccessLevel(DeviceInfo remote, DeviceInfo local) {
        // Guest is the floor, and also what a null remote gets.
        int level = Visibility.GUEST.getValue();
        if (remote == null) {
            return level;
        }
        // Same uuid gets the full set below (HIDDEN is not in it). Through Objects.equals, two
        // null uuids also match here.
        if (local != null && Objects.equals(remote.uuid, local.uuid)) {
            return Visibility.LOCAL.getValue() | Visibility.PRIVATE.getValue() | Visibility.GUEST.getValue()
                    | Visibility.FAMILY.getValue() | Visibility.ACCOUNT.getValue() | Visibility.AMAZON.getValue()
                    | Visibility.APPLICATION.getValue();
        }
        // Empty hints never match, so two devices without a family hint do not count as family.
        if (local != null && !StringUtil.isEmpty(remote.familyHint) && remote.familyHint.equals(local.familyHint)) {
            level |= Visibility.FAMILY.getValue();
        }
        if (local != null && !StringUtil.isEmpty(remote.accountHint) && remote.accountHint.equals(local.accountHint)) {
            // A matching account also grants family.
            level |= Visibility.FAMILY.getValue() | Visibility.ACCOUNT.getValue();
        }
        return level;
    }

    /**
     * Whether a service is open to a device with the given access level: public services (no
     * level bit besides hidden) always are, others need one of their bits granted.
     */
    public static boolean isAccessible(Description description, int accessLevel) {
        if (description == null) {
            return false;
        }
        // HIDDEN is masked off first, so a service marked only hidden counts as public.
        int bits = description.accessLevel & ~Visibility.HIDDEN.getValue();
        // Example: service bits FAMILY|ACCOUNT and a caller with GUEST|FAMILY share FAMILY, so
        // access is given.
        return bits == 0 || (bits & accessLevel) != 0;
    }

    public static boolean isCallbackName(Description description) {
        return description != null && description.sid != null && description.sid.startsWith(CALLBACK_PREFIX);
    }

    /** Services of the stack itself and callbacks, which are not offered to other devices. */
    public static boolean isInternalSid(String sid) {
        // Unlike isAppService, the device-manager sid is not listed here.
        return sid != null && (sid.startsWith(CALLBACK_PREFIX) || "amzn.reg".equals(sid) || "amzn.endpoint".equals(sid));
    }

    /** Tags a service's app data with its owner, once. */
    public static String withOwner(String appData, String owner) {
        if (StringUtil.isEmpty(appData)) {
            // Null or empty app data becomes just the owner entry.
            return "owner=" + owner;
        }
        // Any existing "owner=" text wins, even when it names another owner. Otherwise "a=1" with
        // owner x gives "a=1;owner=x".
        if (appData.contains("owner=")) {
            return appData;
        }
        return appData + ";owner=" + owner;
    }

    /** The device's additional data (the "ad" entry of its capabilities), or null. */
    public static String getAdditionalData(DeviceInfo device) {
        if (device == null || device.exInfo == null) {
            return null;
        }
        Capabilities capabilities = device.exInfo.capabilities;
        if (capabilities == null || capabilities.values == null) {
            return null;
        }
        // The same key that setAdditionalData writes.
        return capabilities.values.get(androidx.activity.p.ADDITIONAL_DATA);
    }

    /**
     * SAME_NETWORK when both devices have an inet route whose IPv4 addresses share the first three
     * parts (one /24 network), else 0.
     */
    public static int compareNetwork(DeviceInfo first, DeviceInfo second) {
        String a = inetAddress(first);
        String b = inetAddress(second);
        if (a == null || b == null) {
            return 0;
        }
        // Everything before the last dot is compared: a.b.c.5 and a.b.c.9 share a.b.c, so they
        // match.
        int ia = a.lastIndexOf('.');
        int ib = b.lastIndexOf('.');
        // Requiring an index above 0 rules out strings with no dot or only a leading one.
        return ia > 0 && ib > 0 && a.substring(0, ia).equals(b.substring(0, ib)) ? SAME_NETWORK : 0;
    }

    private static String inetAddress(DeviceInfo device) {
        if (device == null || device.routes == null) {
            return null;
        }
        Route route = device.routes.get("inet");
        // Only IPv4 counts, so a route with just IPv6 gives nothing to compare.
        return route == null || StringUtil.isEmpty(route.ipv4) ? null : route.ipv4;
    }

    /**
     * Checks that the device answers on its route for the channel: a TCP connection to the route's
     * address and port (unsecure port first, else secure) within the time limit. False without a
     * usable route.
     */
    public static boolean verifyConnection(DeviceInfo device, String channel, int timeoutMs) {
        if (device == null || device.routes == null || channel == null) {
            return false;
        }
        Route route = device.routes.get(channel);
        if (route == null) {
            return false;
        }
        // IPv4 is preferred; IPv6 is used only when the route has no IPv4.
        String host = !StringUtil.isEmpty(route.ipv4) ? route.ipv4 : route.ipv6;
        // The unsecure port comes first; the secure port is only a fallback, and no TLS is done
        // here either way.
        int port = route.unsecurePort > 0 ? route.unsecurePort : route.securePort;
        if (StringUtil.isEmpty(host) || port <= 0) {
            return false;
        }
        // The socket is closed right after connecting. Only reachability is checked and nothing is
        // sent.
        try (Socket socket = new Socket()) {
            // For Socket.connect a timeout of 0 means no limit, so the call can then block
            // indefinitely.
            socket.connect(new InetSocketAddress(host, port), timeoutMs);
            return true;
        } catch (Exception e) {
            WhisperLog.debug("ConnectionManager2", "No connection to " + host + ":" + port + " (" + e.getMessage() + ")", null);
            return false;
        }
    }

    public static String describeExtension(Extension extension) {
        if (extension == null) {
            return "null";
        }
        String sid = extension.callbackService == null ? null : extension.callbackService.sid;
        String uuid = extension.device == null ? null : extension.device.uuid;
        // The form is sid@uuid, plus /channel when the extension names one; missing parts print as
        // null.
        return sid + "@" + uuid + (extension.commChannelId == null ? "" : "/" + extension.commChannelId);
    }

    public static String describeDeviceBrief(DeviceInfo device) {
        return device == null ? "null" : device.uuid;
    }

    public static String describeDevice(DeviceInfo device) {
        if (device == null) {
            return "null";
        }
        return device.friendlyName + " (" + device.uuid + ") routes=" + describeRoutes(device);
    }

    public static String describeRoutes(DeviceInfo device) {
        if (device == null || device.routes == null) {
            return "[]";
        }
        StringBuilder builder = new StringBuilder("[");
        // An explicit iterator, so the separator goes only between entries.
        Iterator<Map.Entry<String, Route>> iterator = device.routes.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Route> entry = iterator.next();
            Route route = entry.getValue();
            builder.append(entry.getKey()).append('=');
            // An entry with a null route shows as "key=" only.
            if (route != null) {
                // Ports print as unsecure/secure; with neither address, the address prints as
                // null.
                builder.append(route.ipv4 != null ? route.ipv4 : route.ipv6).append(':').append(route.unsecurePort).append('/').append(route.securePort);
            }
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        return builder.append(']').toString();
    }
}
