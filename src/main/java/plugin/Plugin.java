package plugin;

import java.util.Map;

/** A platform plugin, loaded by class name: it contributes factories keyed by their type. */
public interface Plugin {
    /**
     * Each key is a type and its value is the instance offered for it, for example
     * ChannelProvider.class.
     */
    Map<Class<?>, Object> getFactories();
}
