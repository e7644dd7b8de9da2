package app.discovery;

import java.util.HashMap;

import app.protocol.model.Description;

/**
 * Data exporters and providers: each exporter description with the provider ids it serves
 * (exporters), and for each provider id the exporter that serves it (providers). One store per
 * process ({@link #instance}, created on first use).
 */
public final class RegistrarStore {
    /**
     * Plain static field with no synchronization here.
     */
    public static RegistrarStore instance;
    public final HashMap<Description, java.util.List<String>> exporters;
    public final HashMap<String, Description> providers;

    public RegistrarStore(int initialCapacity) {
        // The capacity is at least 4, so zero or negative requests work; HashMap rejects a
        // negative capacity.
        this.exporters = new HashMap<>(Math.max(initialCapacity, 4));
        this.providers = new HashMap<>(Math.max(initialCapacity, 4));
    }
}
