package service;

import android.content.Context;

import platform.PlatformService;
import settings.ServiceSettings;

/**
 * The platform's device service entry: the context and settings the device manager service of this
 * device works with.
 */
public final class DeviceService implements PlatformService {
    public final Context context;
    public final ServiceSettings settings;

    /**
     * Both are stored as passed, with no copy or null check.
     */
    public DeviceService(Context context, ServiceSettings settings) {
        this.context = context;
        this.settings = settings;
    }
}
