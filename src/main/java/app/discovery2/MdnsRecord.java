package app.discovery2;

/**
 * One advertised mDNS instance of the WhisperPlay type, parsed from its name
 * "sid:uuid:hash:counter" (the format JmdnsManager.resetService builds): the service id, the
 * device uuid, the hash of the device's services and the announcement counter. complete and state
 * follow the record through resolution (state 3: exchange services, 2: hash known, 1: done).
 */
public final class MdnsRecord {
    public final String serviceType;
    public final String serviceName;
    public final String hash;
    public final int sequence;
    public final String key;
    public boolean complete;
    public int state;

    public MdnsRecord(String serviceType, String serviceName, String hash, int sequence) {
        this.serviceType = serviceType;
        this.serviceName = serviceName;
        this.hash = hash;
        this.sequence = sequence;
        // For example, type "t" and name "n" give the key "t:n".
        this.key = keyOf(serviceType, serviceName);
    }

    public static String keyOf(String serviceType, String serviceName) {
        return serviceType + ":" + serviceName;
    }

    /** Null when the name does not have the four parts or the counter is not a number. */
    public static MdnsRecord fromServiceName(String name) {
        if (name == null) {
            return null;
        }
        // split drops trailing empty parts, so "a:b:c:" has 3 parts and gives null.
        String[] parts = name.split(":");
        // "a:b:c:7" gives sid a, uuid b, hash c and counter 7. The hash may be empty ("a:b::7");
        // the sid and uuid may not.
        if (parts.length != 4 || parts[0].isEmpty() || parts[1].isEmpty()) {
            return null;
        }
        try {
            return new MdnsRecord(parts[0], parts[1], parts[2], Integer.parseInt(parts[3]));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
