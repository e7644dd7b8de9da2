/*
 * Binds a named, typed service to a transport: start records the handler and transport, and stop
 * passes both to TransportLifecycle.stopBinding. Before any start, stop therefore passes nulls. A
 * network change whose wifiEth flag is false stops the binding. channelAliases is a fixed
 * two-entry map from channel names to alias names, filled once when the class loads.
 */
package app.discovery;

import java.util.HashMap;

import app.protocol.model.ServiceKey;
import transports.TransportLifecycle;
import app.cymeren.core.NetworkFlags;

public final class TransportBinding extends TransportBase {
    public static final HashMap channelAliases;

    static {
        channelAliases = new HashMap();
        channelAliases.put("inet", "icinet");
        channelAliases.put("cloud", "ictcomm");
    }

    public final String serviceName;
    public final String serviceType;
    public ChannelHandler handler;
    public ServiceKey transport;

    public TransportBinding(String name, String type) {
        this.serviceName = name;
        this.serviceType = type;
    }

    @Override
    public final void onNetworkChanged(NetworkFlags flags) {
        if (!flags.wifiEth) {
            stop();
        }
    }

    @Override
    public final void start(TransportHandler handler, RegistrarService transport) {
        this.handler = handler;
        this.transport = transport;
    }

    @Override
    public final void stop() {
        TransportLifecycle.stopBinding(this, this.handler, this.transport);
    }

    @Override
    public final String getServiceType() {
        return this.serviceType;
    }

    @Override
    public final String getServiceName() {
        return this.serviceName;
    }
}
