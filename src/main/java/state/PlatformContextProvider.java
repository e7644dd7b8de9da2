package state;

import android.content.Context;

import platform.PlatformService;

/** Platform service giving the application context. */
public interface PlatformContextProvider extends PlatformService {
    /**
     * Returns the application context, so holding it does not keep a screen alive.
     */
    Context getContext();
}
