package cache;

import java.util.HashMap;
import java.util.Map;

import app.discovery2.MdnsRecord;

/**
 * The mDNS explorer's record cache: the last record seen for each advertised service, keyed by
 * service type and device (MdnsRecord.key). Callers lock the store around compound updates.
 */
public final class RecordStore {
    public final Map<String, MdnsRecord> records;

    public RecordStore(int initialCapacity) {
        // Math.max keeps a zero or negative capacity from reaching HashMap, where a negative one
        // would throw.
        this.records = new HashMap<>(Math.max(initialCapacity, 1));
    }

    public synchronized MdnsRecord findRecord(String serviceType, String serviceName) {
        return records.get(MdnsRecord.keyOf(serviceType, serviceName));
    }

    /**
     * The old key is removed first because the new record's key may differ from it; old is null
     * for a first entry.
     */
    public synchronized void replaceRecord(MdnsRecord old, MdnsRecord record) {
        if (old != null) {
            records.remove(old.key);
        }
        records.put(record.key, record);
    }

    /** The cached record for an advertised instance name ("sid:uuid:hash:counter"), or null. */
    public synchronized MdnsRecord getRecord(String instanceName) {
        MdnsRecord parsed = MdnsRecord.fromServiceName(instanceName);
        // A name that does not parse gives null without a lookup.
        return parsed == null ? null : records.get(parsed.key);
    }
}
