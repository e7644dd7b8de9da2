package server;

import java.util.ArrayList;
import java.util.List;

/**
 * A service registered with the registrar under its own description; WPServer tells it the
 * channels it is served on once registered.
 */
public abstract class ManagedService extends Service2 {
    public volatile List<String> channels = new ArrayList<>();

    public void setChannels(List<String> channels) {
        // A copy, so later changes to the caller's list don't reach the service; null becomes an
        // empty list.
        this.channels = channels == null ? new ArrayList<>() : new ArrayList<>(channels);
    }
}
