package device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import api.DeviceProvider;
import app.protocol.model.DeviceInfo;

/**
 * Owns this device's description for the platform. Its store keeps the device's friendly name in
 * private preferences, so it stays the same across launches.
 */
public final class LocalDeviceManager implements DeviceProvider, DeviceInfoProvider, DeviceStateProvider {
    public final Context context;
    public final DeviceInfo device;
    public final DeviceStore deviceStore;

    public LocalDeviceManager(Context context, DeviceInfo device) {
        this.context = context;
        this.device = device;
        this.deviceStore = new DeviceStore();
    }

    @Override
    public DeviceInfo getDevice() {
        return device;
    }

    /** The stored part of the local device: its friendly name (default: the phone's model). */
    public final class DeviceStore {
        /**
         * Mode 0 is MODE_PRIVATE.
         */
        public final SharedPreferences preferences = context.getSharedPreferences("CymeRenDeviceFile", 0);

        public void load() {
            String name = preferences.getString("friendlyName", null);
            // An empty stored name counts as unset.
            if (name == null || name.isEmpty()) {
                // The chosen name is written back, so later launches reuse it even if the model
                // string were to change.
                name = Build.MODEL != null ? Build.MODEL : "Android";
                preferences.edit().putString("friendlyName", name).apply();
            }
            // Set on the shared DeviceInfo on every load, whether the name was stored or new.
            device.friendlyName = name;
        }
    }
}
