package app.cymeren;

import app.protocol.model.Route;

/** How to open a transport on an external channel: the route to reach, and timing. */
public final class TransportConfig {
    public final Route route;
    public final int flags;
    public final int mode;
    /** Connect timeout in ms (0 = the channel's default). */
    public final int attempts;
    /** Further connect tries on the same route after a failure. */
    public final int retries;

    /**
     * The builder's fields are read once here, so later assignments to the builder do not change
     * this config.
     */
    public TransportConfig(TransportConfigBuilder builder) {
        this.route = builder.route;
        this.flags = builder.flags;
        this.mode = builder.mode;
        this.attempts = builder.attempts;
        this.retries = builder.retries;
    }

    public static final class TransportConfigBuilder {
        public Route route;
        public int flags;
        public int mode;
        public int attempts;
        public int retries;
    }
}
