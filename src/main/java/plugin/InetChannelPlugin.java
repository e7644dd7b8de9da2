package plugin;

import java.util.HashMap;
import java.util.Map;

import channel.Channel;
import channel.ChannelProvider;
import channel.InetChannel;
import state.AppState;

/**
 * The platform's default plugin: the "inet" channel over this device's network address (or the
 * loopback address while there is none), offered both as the internal channel services are hosted on
 * and as the external channel other devices are reached over.
 */
public final class InetChannelPlugin implements Plugin {
    @Override
    public Map<Class<?>, Object> getFactories() {
        // The address is read once, when the factories are built. A later change does not reach
        // this channel.
        String address = AppState.getLocalAddress();
        final InetChannel inet = address.isEmpty() ? new InetChannel() : new InetChannel(address);
        Map<Class<?>, Object> factories = new HashMap<>();
        factories.put(ChannelProvider.class, new ChannelProvider() {
            @Override
            public Channel[] getChannels() {
                // Every call returns the same channel instance.
                return new Channel[]{inet};
            }
        });
        return factories;
    }
}
