package app.vallavex;

import settings.SettingsModule;

public final class ConfigHolder {

    public interface Settings {
    }

    public final Settings config;

    /**
     * Stores the module settings under the empty Settings marker type.
     */
    public ConfigHolder(SettingsModule.ModuleSettings config) {
        this.config = config;
    }
}
