package api;

import platform.PlatformService;
import platform.PlatformState;

/** Platform service giving the running platform state. */
public interface StateFactory extends PlatformService {
    /**
     * The state the platform currently runs with, including its local device.
     */
    PlatformState getState();
}
