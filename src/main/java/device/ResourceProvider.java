package device;

import platform.PlatformService;

/** Platform service key for the platform's resources. */
public interface ResourceProvider extends PlatformService {
}
