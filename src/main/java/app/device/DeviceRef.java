package app.device;

/**
 * The device a request is meant for.
 */
public class DeviceRef {
}
