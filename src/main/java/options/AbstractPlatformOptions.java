package options;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.FactoryRegistry;
import platform.PlatformService;

/**
 * Shared part of the platform options: the plugin list to load, the registry their factories go
 * into, and the options' own factories.
 */
public abstract class AbstractPlatformOptions {
    /**
     * Static, so every options instance shares one registry and one plugin list.
     */
    public static final FactoryRegistry factoryRegistry = new FactoryRegistry();
    public static final PluginConfig pluginConfig = new PluginConfig();
    public final HashMap factories = new HashMap();

    /** Services are keyed by their class, so a later one of the same class replaces the earlier. */
    public final void addService(Map map, PlatformService service) {
        // The key is the runtime class, so lookups must use the concrete class, not an interface.
        map.put(service.getClass(), service);
    }

    /** Class names of the plugins to load, in order. */
    public static final class PluginConfig {
        public final List<String> pluginClassNames = new ArrayList<>();

        public PluginConfig() {
            // The default list holds only the inet channel plugin. Names added later load after
            // it.
            pluginClassNames.add("plugin.InetChannelPlugin");
        }
    }
}
