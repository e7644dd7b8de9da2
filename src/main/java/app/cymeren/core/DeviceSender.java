package app.cymeren.core;

import com.onesignal.StringUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.protocol.model.Description;
import app.protocol.model.DeviceInfo;
import app.protocol.model.DeviceServices;
import app.protocol.model.DeviceServiceApi;
import app.protocol.model.ServiceKey;
import rpc.ClientFactory;
import rpc.ConfigurationException;

/**
 * Sends a single message to a specific device. The local routes are looked up
 * first, then a short-lived connection to the destination is opened, the message
 * is sent and the connection is closed again.
 */
public final class DeviceSender {
    // Used for network connects
    public static final long timeoutMillis = TimeUnit.SECONDS.toMillis(10);

    /**
     * Sends a message to a particular device id
     *
     * @param destination Recipient device of the message
     * @param message     Message contents
     * @return True if successful, false otherwise
     */
    public static boolean sendMessage(DeviceInfo destination, String message) {
        // A null destination or an empty message fails before any connection is opened.
        if (destination == null || StringUtil.isEmpty(message)) {
            return false;
        }
        // An empty encoding result is treated as a failed encoding and nothing is sent.
        String encodedMessage = EncodingUtil.encode(message);
        if (StringUtil.isEmpty(encodedMessage)) {
            // We won't send message, if encoding fails
            return false;
        }

        ConnectionManager clientManager = null;
        DeviceServices pair = null;
        try {
            clientManager =  ConnectionManager2.createConnectionManager();
            Object client;
            // The client reference is read under the manager's monitor so the read is ordered with
            // other threads that lock it.
            synchronized ( clientManager){
                 client =  clientManager.connect();
            }
            // Find a route
            ServiceKey serviceKey = (ServiceKey) client;
            List routes = serviceKey.getLocalRegisteredServices();
            // A route pair is only built when routes exist and the local device is known;
            // otherwise pair stays null and the send is skipped.
            if (routes != null && !routes.isEmpty()) {
                DeviceInfo clientDevice = serviceKey.getDevice( ConnectionManager2.getLocalDeviceId());
                if (clientDevice != null ) {
                    pair = new DeviceServices( clientDevice, routes);
                }
            }
        } catch ( ConfigurationException e) {
            // No route then.
        } finally {
            // The local connection is always closed, including when route lookup throws, before
            // the outbound connection is opened.
            if ( clientManager != null) {
                clientManager.close();
                clientManager = null;
            }
        }

        // If still no route then sending to this device won't work
        if (pair == null) {
            return false;
        }

        Description self =  ConnectionManager2.getLocalDescription();
        // Now try to send the message
        clientManager = new ConnectionManager<>(destination, self, (ClientFactory) new DeviceServiceApi.Client.Factory());
        try {
            // The ten second timeout in milliseconds (10000) is passed as the connect limit; it
            // fits in an int.
            DeviceServiceApi.Client client = (DeviceServiceApi.Client) clientManager.connectWithAttempts((int) timeoutMillis);
            client.exchangeDeviceServices(pair, encodedMessage);
        } catch ( ConfigurationException e) {
            // A configuration exception in this case means communication over transport is
            // not possible.
            return false;
        } finally {
            if (clientManager != null) {
                clientManager.close();
            }
        }
        // Only reached when sendMessage returned without a ConfigurationException.
        return true;
    }
}
