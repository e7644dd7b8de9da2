package app.discovery;

import java.util.List;

/** A group of discoverable services reported together (a services update). */
public interface DiscoverableGroup {
    /**
     * A raw List: callers cast the elements.
     */
    List getServiceList();
}
