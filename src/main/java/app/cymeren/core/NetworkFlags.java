/*
 * Holds four independent network flags, all false by default, with a copy constructor and a
 * one-line toString.
 */
package app.cymeren.core;

public final class NetworkFlags {

    public boolean wifiEth = false;
    public boolean wifiEthMobile = false;
    public boolean bluetooth = false;
    public boolean mobilePref = false;

    public NetworkFlags() {

    }

    /**
     * Copies each flag by value, so changing either instance afterwards leaves the other
     * unchanged.
     */
    public NetworkFlags(final NetworkFlags other) {
        this.wifiEth = other.wifiEth;
        this.wifiEthMobile = other.wifiEthMobile;
        this.bluetooth = other.bluetooth;
        this.mobilePref = other.mobilePref;
    }

    @Override
    public String toString() {
        return "WifiEth = " + wifiEth + " WifiEthMobile = " + wifiEthMobile + " BT = " + bluetooth
            + " MobilePref = " + mobilePref;
    }
}
