/*
 * Connection callback that, once connected, passes the group's service list to the client's
 * onDiscoverableComplete. The list is read when the connection succeeds, not when the notifier is
 * built. The client is cast to DiscoveryRegistrar.DiscoveryCallbacks, and a failed connection is
 * only logged with its error code.
 */
package app.discovery;

import app.protocol.model.DiscoveryRegistrar;
import app.cymeren.core.ConnectionManager;
import app.cymeren.core.WhisperLog;

public final class DiscoverableCompleteNotifier implements ConnectionManager.ConnectionCallback {
    public final DiscoverableGroup service;

    public DiscoverableCompleteNotifier(DiscoverableGroup service) {
        this.service = service;
    }

    @Override
    public final void onSuccess(Object client) {
        ((DiscoveryRegistrar.DiscoveryCallbacks) client).onDiscoverableComplete(this.service.getServiceList());
    }

    @Override
    public final void onFailure(int errorCode) {
        WhisperLog.error("RegistrarService", "Failed to connect to discoverable complete callback: " + errorCode, null);
    }
}
