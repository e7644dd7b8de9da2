package state;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * This device's local IPv4 address, as the mDNS explorer binds to it. The setting
 * {@link #localAddressSetting} (an address or an interface name) picks it; left empty, the first
 * IPv4 address of an interface that is up and not loopback is used. Empty while there is none.
 */
public final class AppState {
    /**
     * Read from the system property once, at class load; to change it later, assign the field.
     */
    public static volatile String localAddressSetting = System.getProperty("cast.discovery.address", "");

    public static String getLocalAddress() {
        // Read once, so the loop sees one value even if the setting changes meanwhile.
        String setting = localAddressSetting;
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // A matching interface name makes any of its IPv4 addresses qualify.
                boolean named = !setting.isEmpty() && setting.equals(nif.getName());
                // With a setting, loopback is allowed, so a loopback name or address can be
                // chosen. Interfaces that are down never qualify.
                if (!nif.isUp() || (setting.isEmpty() && nif.isLoopback())) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address
                            && (setting.isEmpty() || named || setting.equals(address.getHostAddress()))) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any lookup failure gives the empty string, the same as no address.
            return "";
        }
        return "";
    }
}
