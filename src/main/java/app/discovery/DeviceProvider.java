/*
 * Supplies the current DiscoverableGroup array through its single getDevices method.
 */
package app.discovery;

public abstract interface DeviceProvider {
    public abstract DiscoverableGroup[] getDevices();
}
