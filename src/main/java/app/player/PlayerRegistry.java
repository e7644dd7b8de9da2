package app.player;

import java.util.concurrent.ConcurrentHashMap;

import app.cymeren.core.DeviceRequest;
import app.player.device.PlayerDevice;
import app.protocol.model.Description;
import app.protocol.model.Extension;

/**
 * The player client's shared state: the player service id the adapters connect to, the adapters
 * with status listeners (by device uuid), whom to tell of found and lost players, and the status
 * callback this app hosts.
 */
public final class PlayerRegistry {
    /** Service id of the TV's player service. */
    public static volatile String appId = "amzn.thin.pl";
    public static volatile String packageName;
    public static final ConcurrentHashMap<String, PlayerDeviceAdapter> devices = new ConcurrentHashMap<>();
    public static volatile PlayerCallback callback;
    /** The status callback registered for this app (set when its callback server runs). */
    public static volatile Extension statusExtension;

    private PlayerRegistry() {
    }

    public interface PlayerCallback {
        void playerDiscovered(PlayerDevice device);

        void playerLost(PlayerDevice device);
    }

    /** The status callback to hand to devices, or null when none is registered. */
    public static Extension obtainExtension() {
        return statusExtension;
    }

    /** The description of the player service the request names. */
    public static Description routesFor(DeviceRequest request) {
        return new Description(request.secretToken, 0, (short) 0);
    }
}
