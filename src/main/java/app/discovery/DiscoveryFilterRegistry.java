/*
 * Serves two roles, chosen by constructor and recorded in kind. The no-arg form maps each
 * ServiceFilter to a copy-on-write list of registered Extensions. Its add and remove work under
 * the filters map lock, so creating or dropping a list happens together with changing it. The JSON
 * form holds an "adds" object and a "removes" array that only toString reads. The casts in each
 * method assume the matching form.
 */
package app.discovery;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.filter.ServiceFilter;
import app.protocol.model.Extension;
import app.cymeren.core.ConnectionManager2;
import app.cymeren.core.WhisperLog;

public final class DiscoveryFilterRegistry {
    // 0: filter registry backed by concurrent maps; 1: in-app message tag read from JSON
    public final int kind;

    /**
     * For kind 0 a ConcurrentMap from filter to its extension list; for kind 1 the "adds" object,
     * or null when the key is absent.
     */
    public final Object filters;

    /**
     * For kind 0 a second ConcurrentMap that this class only removes from; for kind 1 the
     * "removes" array, or null when the key is absent.
     */
    public final Object removals;

    public DiscoveryFilterRegistry() {
        this.kind = 0;
        this.filters = new ConcurrentHashMap();
        this.removals = new ConcurrentHashMap();
    }

    /**
     * Creates the list on a filter's first add and skips an extension already in it, so each
     * extension appears at most once per filter.
     */
    public final void addFilter(ServiceFilter filter, Extension extension) {
        WhisperLog.info("DiscoveryFilterRegistry", String.format("addFilter: %s, %s", filter, ConnectionManager2.describeExtension(extension)), null);
        synchronized ((ConcurrentMap) this.filters) {
            List list = (List) ((ConcurrentMap) this.filters).get(filter);
            if (list == null) {
                WhisperLog.debug("DiscoveryFilterRegistry", String.format("addFilter: creating new list for %s", filter), null);
                list = new CopyOnWriteArrayList();
                ((ConcurrentMap) this.filters).put(filter, list);
            }
            if (!list.contains(extension)) {
                list.add(extension);
            }
            WhisperLog.debug("DiscoveryFilterRegistry", String.format("addFilter: %s, adding %s, has %d", filter, ConnectionManager2.describeExtension(extension), Integer.valueOf(list.size())), null);
        }
    }

    /**
     * Returns true when the filter no longer has an entry, either because none existed or because
     * this removal emptied the list and dropped it. Returns false while extensions remain.
     */
    public final boolean removeCallback(ServiceFilter filter, Extension extension) {
        synchronized ((ConcurrentMap) this.filters) {
            List list = (List) ((ConcurrentMap) this.filters).get(filter);
            if (list == null) {
                return true;
            }
            list.remove(extension);
            WhisperLog.debug("DiscoveryFilterRegistry", String.format("removeCallback: %s, removing %s, has %d", filter, ConnectionManager2.describeExtension(extension), Integer.valueOf(list.size())), null);
            if (list.isEmpty()) {
                ((ConcurrentMap) this.filters).remove(filter);
                WhisperLog.debug("DiscoveryFilterRegistry", String.format("removeCallback, removed entry: %s", filter), null);
                return true;
            }
            return false;
        }
    }

    /**
     * The removals entry is cleared only once no extension is left for the filter; the nested lock
     * in removeCallback is reentrant.
     */
    public final void removeFilter(ServiceFilter filter, Extension extension) {
        WhisperLog.info("DiscoveryFilterRegistry", String.format("removeFilter: %s, %s", filter, ConnectionManager2.describeExtension(extension)), null);
        synchronized ((ConcurrentMap) this.filters) {
            if (removeCallback(filter, extension)) {
                ((ConcurrentMap) this.removals).remove(filter);
            }
        }
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 1:
                return "OSInAppMessageTag{adds=" + (JSONObject) filters + ", removes=" + (JSONArray) removals + "}";
            default:
                return super.toString();
        }
    }

    public DiscoveryFilterRegistry(JSONObject object) throws JSONException {
        this.kind = 1;
        this.filters = object.has("adds") ? object.getJSONObject("adds") : null;
        this.removals = object.has("removes") ? object.getJSONArray("removes") : null;
    }

    /**
     * Reads without the lock and returns the stored list itself, or an immutable empty list for an
     * unknown filter.
     */
    public final List getFilters(ServiceFilter filter) {
        List list = (List) ((ConcurrentMap) this.filters).get(filter);
        return list == null ? Collections.emptyList() : list;
    }
}
