/*
 * Copies the TXT properties of a jmdns ServiceInfo into a string map kept beside its MdnsRecord,
 * and parses numeric attribute values with a fallback.
 */
package mdns;

import java.util.Enumeration;
import java.util.HashMap;

import javax.jmdns.ServiceInfo;

import app.discovery2.MdnsRecord;

/** The TXT attributes of a resolved instance, as strings. */
public final class TxtRecord {
    public final HashMap<String, String> attributes = new HashMap<>();
    public final MdnsRecord record;

    public TxtRecord(ServiceInfo details, MdnsRecord record) {
        this.record = record;
        // A null ServiceInfo leaves the map empty.
        if (details != null) {
            Enumeration<String> names = details.getPropertyNames();
            while (names.hasMoreElements()) {
                String name = names.nextElement();
                attributes.put(name, details.getPropertyString(name));
            }
        }
    }

    /**
     * Surrounding whitespace is trimmed, so " 42 " gives 42, while null or "4x" give defaultValue.
     */
    public static int parseIntOrDefault(int defaultValue, String text) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
