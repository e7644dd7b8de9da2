package app.discovery;

import store.CallbackStore;

/** The registrar's search state: whether a search runs and the callbacks waiting for its end. */
public final class SearchState {
    public CallbackStore store = new CallbackStore(1);
    /**
     * Plain field with no synchronization of its own.
     */
    public boolean searching;
}
