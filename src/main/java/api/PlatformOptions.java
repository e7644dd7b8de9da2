package api;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import platform.Platform;
import platform.PlatformState;
import platform.TransportFactory;

/**
 * What a platform implementation supplies to PlatformManager: its local device and state, its
 * services, its internal channel factories and its discovery explorers. It is also the manager's
 * fallback source of services.
 */
public interface PlatformOptions extends TransportFactory<Platform<?>> {
    /**
     * Raw maps: key and value types are up to the implementation and are not checked here.
     */
    HashMap getCustomFactories();

    Configuration getConfig();

    ConcurrentHashMap getDefaultChannels(Platform platform);

    ConcurrentHashMap getServices(Platform platform);

    void onPlatformPause();

    void onPlatformResume();

    void onPlatformInit();

    void onPlatformStart();

    void onPlatformDestroy();

    /**
     * Supplies the state whose local device the platform runs with.
     */
    PlatformState setupLocalDevice();

    void initFactories();

    HashMap getChannels();
}
