package app.protocol.model;

/** What an authentication request carries: the caller's secret token and, for a device request, the device. */
public class BaseRequest {
    /**
     * Both fields start out null and stay null unless the caller sets them.
     */
    public String secretToken;
    public DeviceInfo clientDevice;
}
