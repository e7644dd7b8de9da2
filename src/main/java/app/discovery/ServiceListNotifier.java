/*
 * Connection callback that, once connected, sends the group's service list to the client's
 * onServicesUpdated; the list is read at that moment, not at construction. The client is cast to
 * DiscoveryRegistrar.DiscoveryCallbacks, and a failure is only logged.
 */
package app.discovery;

import app.protocol.model.DiscoveryRegistrar;
import rpc.ConfigurationException;
import app.cymeren.core.ConnectionManager;
import app.cymeren.core.WhisperLog;

public final class ServiceListNotifier implements ConnectionManager.ConnectionCallback {
    public final DiscoverableGroup service;

    public ServiceListNotifier(DiscoverableGroup service) {
        this.service = service;
    }

    @Override
    public final void onSuccess(Object client) throws ConfigurationException {
        ((DiscoveryRegistrar.DiscoveryCallbacks) client).onServicesUpdated(this.service.getServiceList());
    }

    @Override
    public final void onFailure(int errorCode) {
        WhisperLog.error("RegistrarService", "Failed to connect to discoverable complete callback: " + errorCode, null);
    }
}
