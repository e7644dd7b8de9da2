package lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Parts that follow the platform's life: started after the platform and its channels, stopped
 * first. They run in the order they were added and stop in reverse.
 */
public final class PlatformListeners {
    /**
     * Copy-on-write, so adding a listener while start or stop is iterating does not throw. The
     * running loop won't see the new listener.
     */
    public final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void add(Listener listener) {
        listeners.add(listener);
    }

    public void start() {
        for (Listener listener : listeners) {
            listener.onStart();
        }
    }

    public void stop() {
        // Reverse order: the last one started is the first one stopped.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).onStop();
        }
    }

    public interface Listener {
        void onStart();

        void onStop();
    }
}
