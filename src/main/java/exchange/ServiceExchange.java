package exchange;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.cymeren.core.ConnectionManager;
import app.cymeren.core.ConnectionManager2;
import app.cymeren.core.MessageCodec;
import app.cymeren.core.WhisperLog;
import app.discovery.Channel;
import app.discovery.ChannelListener;
import app.discovery.ChannelManager;
import app.discovery.DiscoveryStore;
import app.protocol.model.Description;
import app.protocol.model.DeviceInfo;
import app.protocol.model.DeviceServiceApi;
import app.protocol.model.DeviceServices;
import app.protocol.model.ServiceKey;
import platform.PlatformManager;
import services.HashServicesProvider;
import storage.DatabaseHandle;

/**
 * Getting a found device's services: from the services hash it advertised, when this device has
 * stored the service list for that hash, or else by exchanging services with the device's own
 * device manager.
 */
public final class ServiceExchange {
    /**
     * The device's services from the stored list of the advertised hash, added to the store and
     * reported as found by the explorer; null when the hash is not stored.
     */
    public static DeviceServices resolveServices(DeviceInfo device, String hash, DiscoveryStore store, Channel channel, ChannelListener explorer, boolean notify) {
        // A stored list for the hash spares the round trip to the device.
        List<Description> services = storedServices(hash);
        if (services == null) {
            return null;
        }
        WhisperLog.debug("ServiceExchange", "Services of " + device.uuid + " resolved from hash " + hash, null);
        // The channel must be a ChannelManager; any other channel throws ClassCastException here.
        ChannelManager channelManager = (ChannelManager) channel;
        channelManager.registerDevice(explorer, device);
        for (Description description : services) {
            // With notify, each service is reported through the channel to the explorer. Otherwise
            // services only enter the store.
            if (notify) {
                channelManager.addService(explorer, description, device);
            } else {
                store.addService(description, device);
            }
        }
        // A copy, so changes to the returned list do not reach the decoded one.
        return new DeviceServices(device, new ArrayList<>(services));
    }

    /** The service list stored for a hash, or null. */
    public static List<Description> storedServices(String hash) {
        PlatformManager platformManager = PlatformManager.getInstance();
        // No hash, no platform or no hash store are all treated like an unknown hash.
        if (hash == null || platformManager == null || !platformManager.hasService(HashServicesProvider.class)) {
            return null;
        }
        DatabaseHandle handle = platformManager.getService(HashServicesProvider.class).get();
        if (handle == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = handle.database.query("hashservices", new String[]{"services"}, "hash=?", new String[]{hash}, null, null, null);
            // Only the first row is read; no row means the hash is not stored.
            if (cursor != null && cursor.moveToFirst()) {
                return MessageCodec.decode(cursor.getBlob(0));
            }
        } catch (Exception e) {
            // Read and decode errors are logged and end in null, like an unknown hash.
            WhisperLog.error("ServiceExchange", "Fail to read services for hash " + hash, e);
        } finally {
            // Closed on every path, including the early return.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Exchanges services with the device's device manager over the channel: this device's
     * services go there, the device's come back and are stored (under their hash too) and
     * reported as found by the explorer. Null when the exchange fails.
     */
    public static DeviceServices exchangeServices(DeviceInfo device, Channel channel, String channelId, ChannelListener explorer, DiscoveryStore store) {
        ConnectionManager<DeviceServiceApi.Client, DeviceServiceApi.Client> connection =
                new ConnectionManager<>(device, ConnectionManager2.getLocalDescription(), new DeviceServiceApi.Client.Factory());
        try {
            DeviceServiceApi.Client client = connection.connect();
            DeviceServices mine = new DeviceServices(ConnectionManager2.getLocalDevice(), store.getLocalServices());
            DeviceServices theirs = client.exchangeDeviceServices(mine, explorer.getId());
            // A missing answer or list counts as failure; nothing is stored or reported then.
            if (theirs == null || theirs.services == null) {
                return null;
            }
            // Stored under the list's hash, so a later advertisement of the same hash can go
            // through resolveServices.
            DiscoveryStore.saveServicesHash(device.uuid, theirs.services);
            ChannelManager channelManager = (ChannelManager) channel;
            channelManager.registerDevice(explorer, device);
            for (Description description : theirs.services) {
                channelManager.addService(explorer, description, device);
            }
            return new DeviceServices(device, new ArrayList<>(theirs.services));
        } catch (Exception e) {
            // Any failure in connecting or in the call is logged and gives null.
            WhisperLog.error("ServiceExchange", "Exchanging services with " + device.uuid + " over " + channelId + " failed", e);
            return null;
        } finally {
            // Closed on success and on failure alike.
            connection.close();
        }
    }

    /** The explorer stopped: the devices it found are lost on its channel. */
    public static void releaseServices(ChannelListener explorer, Channel channel, ServiceKey registrar) {
        if (channel instanceof ChannelManager) {
            ((ChannelManager) channel).explorerStopped(explorer);
        }
    }
}
