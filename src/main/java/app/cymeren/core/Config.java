/*
 * Holds an endpoint string and a credentials route, copied once from the builder's public fields
 * into final fields.
 */
package app.cymeren.core;

/**
 * Immutable settings built from a {@link ConfigBuilder}.
 */
public final class Config {
    public final String endpoint;

    public final app.protocol.model.Route credentials;

    public Config(ConfigBuilder b) {
        this.endpoint = b.endpoint;
        this.credentials = b.credentials;
    }

    public static final class ConfigBuilder {
        public String endpoint;
        public app.protocol.model.Route credentials;
    }
}
