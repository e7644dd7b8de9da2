package channel;

import platform.PlatformService;

/** A plugin factory that contributes channels (internal factories or external channels). */
public interface ChannelProvider extends PlatformService {
    /**
     * Each channel returned is either an internal factory or an external channel.
     */
    Channel[] getChannels();
}
