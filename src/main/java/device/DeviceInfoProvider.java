package device;

import platform.PlatformService;

/** Platform service key under which the local device manager is registered. */
public interface DeviceInfoProvider extends PlatformService {
}
