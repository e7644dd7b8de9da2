/*
 * Checks whether text is an IP address.
 */
package netutil;

import java.util.regex.Pattern;

/** Textual IP address checks. */
public final class IpAddressUtil {
    public static final Pattern IPV4_PATTERN = Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    public static boolean isIpv6Address(String address) {
        if (address == null || address.indexOf(':') < 0) {
            return false;
        }
        String plain = address;
        // The zone is cut off, so fe80::1%wlan0 is tested as fe80::1. Only characters are checked,
        // not groups.
        int zone = plain.indexOf('%');
        if (zone >= 0) {
            plain = plain.substring(0, zone);
        }
        return plain.matches("[0-9a-fA-F:.]+");
    }
}
