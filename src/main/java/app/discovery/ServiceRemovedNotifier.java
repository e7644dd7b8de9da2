/*
 * Connection callback that, once connected, reports one removed service to the client's
 * serviceRemoved, passing the stored device, description and transport id. The client is cast to
 * DiscoveryRegistrar.DiscoveryCallbacks, and a ConfigurationException from serviceRemoved
 * propagates out of onSuccess. A failed connection is only logged with its error code.
 */
package app.discovery;

import app.protocol.model.Description;
import app.protocol.model.DeviceInfo;
import app.protocol.model.DiscoveryRegistrar;
import rpc.ConfigurationException;
import app.cymeren.core.ConnectionManager;
import app.cymeren.core.WhisperLog;

public final class ServiceRemovedNotifier implements ConnectionManager.ConnectionCallback {
    public final DeviceInfo device;
    public final Description description;
    public final String transportId;

    public ServiceRemovedNotifier(DeviceInfo device, Description description, String transportId) {
        this.device = device;
        this.description = description;
        this.transportId = transportId;
    }

    @Override
    public final void onSuccess(Object client) throws ConfigurationException {
        ((DiscoveryRegistrar.DiscoveryCallbacks) client).serviceRemoved(this.device, this.description, this.transportId);
    }

    @Override
    public final void onFailure(int errorCode) {
        WhisperLog.error("RegistrarService", "Failed to connect to service removed callback: " + errorCode, null);
    }
}
