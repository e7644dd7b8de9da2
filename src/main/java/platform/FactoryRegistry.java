/*
 * Keeps plugin factory maps, each keyed by the class its value implements, and answers lookups
 * across them in the order the maps were added.
 */
package platform;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public final class FactoryRegistry {
    public final LinkedList factoryMaps = new LinkedList();

    /**
     * Collects each map's value for the class: two maps holding ChannelProvider give a two-item
     * list in add order, and none gives an empty list.
     */
    public final LinkedList getFactories(Class cls) {
        LinkedList linkedList = new LinkedList();
        Iterator iterator = this.factoryMaps.iterator();
        while (iterator.hasNext()) {
            Map map = (Map) iterator.next();
            if (map.containsKey(cls)) {
                linkedList.add(map.get(cls));
            }
        }
        return linkedList;
    }

    /**
     * Every entry is checked before the map is kept, so one mistyped value rejects the whole map.
     */
    public final void addFactories(Map<Class<?>, Object> map) {
        for (Map.Entry entry : map.entrySet()) {
            if (!((Class) entry.getKey()).isAssignableFrom(entry.getValue().getClass())) {
                throw new IllegalArgumentException("Factory " + entry.getValue().toString() + " not of type " + ((Class) entry.getKey()).toString());
            }
        }
        this.factoryMaps.add(map);
    }
}
