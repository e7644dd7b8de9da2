/*
 * Process-wide mutable holder: a static enabled switch plus raw, unsynchronized collections meant
 * for named batches of string values and their keys.
 */
package eventbuffer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class PendingEvents {

    public static boolean enabled = false;

    /**
     * Pairs a fixed name with a replaceable values list; the constructor keeps the given list
     * reference itself.
     */
    public static final class EventBatch {
        public EventBatch(String name, ArrayList values) {
            this.name = name;
            this.values = values;
        }

        public final String name;
        public List<String> values;
    }

    public static final ArrayList events = new ArrayList();
    public static final HashSet eventKeys = new HashSet();
}
