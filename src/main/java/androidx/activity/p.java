package androidx.activity;

import java.util.HashMap;

import app.protocol.model.Capabilities;
import app.protocol.model.DeviceInfo;
import app.protocol.model.ExtendedInfo;
import app.protocol.model.Route;
import codec.ValueEnum;
import com.onesignal.StringUtil;

/**
 * Flag and device helpers of the discovery stack (obfuscated name p; not an AndroidX class): bit
 * masks of flag values, the device's additional ("ad") data kept in its capabilities, and route
 * comparison and merging.
 */
public final class p {
    /** Key of the device's additional data in its extended-info capabilities. */
    public static final String ADDITIONAL_DATA = "ad";

    /** OR of the values. */
    public static int maskOf(ValueEnum[] values) {
        int bits = 0;
        for (ValueEnum value : values) {
            // Null entries are skipped, so the result is the OR of the rest; an empty array gives
            // 0.
            if (value != null) {
                bits |= value.getValue();
            }
        }
        return bits;
    }

    /** True when any bit of the flag is set in bits. */
    public static boolean hasFlag(int bits, ValueEnum flag) {
        // With a multi-bit flag, any one shared bit counts, not all of them. A null flag throws.
        return (bits & flag.getValue()) != 0;
    }

    /** Keeps the advertised additional data in the device's capabilities; empty data is ignored. */
    public static void setAdditionalData(DeviceInfo device, String data) {
        if (device == null || StringUtil.isEmpty(data)) {
            return;
        }
        // Each missing level (exInfo, capabilities, its map) is created, so the device is changed
        // in place even when it had none.
        if (device.exInfo == null) {
            device.exInfo = new ExtendedInfo();
        }
        if (device.exInfo.capabilities == null) {
            device.exInfo.capabilities = new Capabilities();
        }
        Capabilities capabilities = device.exInfo.capabilities;
        if (capabilities.values == null) {
            capabilities.values = new HashMap<>();
        }
        // Replaces any earlier additional data.
        capabilities.values.put(ADDITIONAL_DATA, data);
    }

    /**
     * Puts the source's route on the channel into the destination; true when that changed the
     * destination. A source without that route changes nothing.
     */
    public static boolean copyRoute(DeviceInfo destination, DeviceInfo source, String channel) {
        // A null source throws here; a null destination throws only once the source has the route.
        Route route = source.routes == null ? null : source.routes.get(channel);
        if (route == null) {
            return false;
        }
        Route current = destination.routes == null ? null : destination.routes.get(channel);
        if (sameRoute(current, route)) {
            return false;
        }
        // Adds a new Route built from the source's, not the source's object itself.
        destination.addRoute(new Route(route), channel);
        return true;
    }

    /** Null-safe route equality. */
    public static boolean sameRoute(Route first, Route second) {
        // Two nulls are equal; otherwise equality rests on Route.equals.
        return first == null ? second == null : first.equals(second);
    }
}
