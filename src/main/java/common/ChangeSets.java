package common;

import java.util.HashSet;
import java.util.Set;

/** Pending changes of a service list: descriptions added and service ids removed. */
public final class ChangeSets {
    public final Set added;
    public final Set removed;

    public ChangeSets(int initialCapacity) {
        // At least 1, so a zero or negative count still gives a set; HashSet throws on a negative
        // capacity.
        this.added = new HashSet(Math.max(initialCapacity, 1));
        this.removed = new HashSet(Math.max(initialCapacity, 1));
    }
}
