package app.discovery2;

import java.util.HashMap;
import java.util.Map;

import cache.RecordStore;

/**
 * What the mDNS listener keeps: the instance names seen (discoveredServices, name to service type)
 * and the record store shared with the device discovery handler.
 */
public final class DiscoveryCache {
    /**
     * Plain HashMap: JmdnsHolder changes it only while holding this cache's lock.
     */
    public final Map<String, String> discoveredServices = new HashMap<>();
    public final RecordStore recordStore;

    public DiscoveryCache(RecordStore recordStore) {
        this.recordStore = recordStore;
    }
}
