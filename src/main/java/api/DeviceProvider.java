package api;

import app.protocol.model.DeviceInfo;
import platform.PlatformService;

/** Platform service giving this device's description. */
public interface DeviceProvider extends PlatformService {
    /**
     * The description of this device, as the platform supplies it.
     */
    DeviceInfo getDevice();
}
