/*
 * Wraps one Settings value, an empty marker interface, in a final field.
 */
package app.vallavex;

public final class ConfigHolder {

    public interface Settings {
    }

    public final Settings config;

    public ConfigHolder(Settings config) {
        this.config = config;
    }
}
