/*
 * Carries one pending call to a subscriber's ServiceApi client;
 * EndpointDiscoveryService.invokeCallbackForDevice builds it and hands it to a
 * CallbackConnectionCache task. invoke maps the stored selector through IntArrays.kindOf. It then
 * calls either servicesUpdate with the endpoint list or refreshComplete, passes the filter's raw
 * parameters to both, and returns the client's result. Any other kind throws
 * ConfigurationException. onError logs the failure and, for error code 1006, unsubscribes the
 * original callback from the filter.
 */
package app.discovery;

import java.util.List;

import enums.IntArrays;
import app.filter.ServiceFilter;
import labels.ErrorMessages;
import app.protocol.model.ServiceRpc;
import app.protocol.model.Extension;
import rpc.ConfigurationException;
import app.cymeren.core.ConnectionManager;
import app.cymeren.core.ConnectionManager2;
import app.cymeren.core.WhisperLog;

public final class DiscoveryCallback implements ConnectionManager.ClientMarker<ServiceRpc.ServiceApi> {
    public final List devices;
    public final Extension device;
    public final EndpointDiscoveryService endpointService;
    public final ServiceFilter filter;
    /**
     * Despite its name, this holds the method selector passed by invokeCallbackForDevice (1 from
     * notifyFilterListeners, 2 from onSearchComplete), not an error.
     */
    public final int errorCode;
    /**
     * The subscriber's Extension as registered. It is kept apart from device, which may carry the
     * registry's refreshed DeviceInfo and is used only for logging, so onError unsubscribes the
     * registered entry.
     */
    public final Extension callback;

    public DiscoveryCallback(EndpointDiscoveryService endpointService, int errorCode, Extension c1, ServiceFilter filter, List services, Extension callback) {
        this.endpointService = endpointService;
        this.errorCode = errorCode;
        this.device = c1;
        this.filter = filter;
        this.devices = services;
        this.callback = callback;
    }

    @Override
    public final boolean invoke(ServiceRpc.ServiceApi client) throws ConfigurationException {
        int i = errorCode;
        switch (IntArrays.kindOf(i)) {
            case 0:
                Object[] objArr = new Object[3];
                objArr[0] = ConnectionManager2.describeExtension(device);
                objArr[1] = filter;
                objArr[2] = Integer.valueOf(devices.size());
                WhisperLog.info("EndpointDiscoveryService", String.format("servicesUpdate: cb=%s filter=%s count=%d", objArr), null);
                return client.servicesUpdate(devices, filter.rawParams);
            case 1:
                WhisperLog.info("EndpointDiscoveryService", String.format("refreshComplete cb:%s, filter:%s", ConnectionManager2.describeExtension(device), filter), null);
                return client.refreshComplete(filter.rawParams);
            default:
                throw new ConfigurationException("Method is not found: " + ErrorMessages.describe(i));
        }
    }

    @Override
    public final void onError(int errorCode) {
        WhisperLog.error("EndpointDiscoveryService", "Failed to connect to service updated callback: " + errorCode, null);
        if (errorCode == 1006) {
            endpointService.unsubscribe(filter, callback);
        }
    }
}
