package server;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;

/**
 * Settings pushed to this device from outside, and who wants to hear of a change. Nothing pushes
 * settings here, so the values stay the defaults the server code holds.
 */
public final class RemoteSettings {
    /**
     * One shared instance; getInstance() always returns it.
     */
    private static final RemoteSettings INSTANCE = new RemoteSettings();

    public final String logPrefix = "RemoteSettings: ";
    /**
     * A set of entries: adding the same observer twice keeps one, judged by identity.
     */
    public final Collection<ObserverEntry> observers = Collections.synchronizedSet(new LinkedHashSet<ObserverEntry>());

    public static RemoteSettings getInstance() {
        return INSTANCE;
    }

    public void addObserver(Observer observer) {
        observers.add(new ObserverEntry(observer));
    }

    /** Something that follows the remote settings. */
    public interface Observer {
    }

    /** Wraps an observer; two entries of the same observer are equal. */
    public static final class ObserverEntry {
        public final Observer observer;

        public ObserverEntry(Observer observer) {
            this.observer = observer;
        }

        @Override
        public boolean equals(Object o) {
            // Identity, not equals(): two distinct observers that are equal stay separate entries.
            return o instanceof ObserverEntry && ((ObserverEntry) o).observer == observer;
        }

        @Override
        public int hashCode() {
            // Identity hash, to agree with equals above; an observer's own hashCode would break
            // the set.
            return System.identityHashCode(observer);
        }
    }
}
