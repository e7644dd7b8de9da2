package store;

import java.util.HashMap;
import java.util.Map;

import app.protocol.model.Extension;

/** Callbacks waiting for the end of a search, by callback id (reset when the registrar stops). */
public final class CallbackStore {
    public final Map<String, Extension> callbacks;

    public CallbackStore(int initialCapacity) {
        // HashMap throws on a negative capacity, so zero or negative arguments are raised to 1.
        this.callbacks = new HashMap<>(Math.max(initialCapacity, 1));
    }
}
