/*
 * Holds a device reference and call arguments, both null until assigned.
 */
package app.holder;

import app.device.DeviceRef;

public final class RequestHolder implements RequestContract {
    public DeviceRef device = null;
    public Object[] args = null;
}
