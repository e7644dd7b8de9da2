package settings;

/** Settings of the device manager service; the defaults are used. */
public class ServiceSettings {
}
