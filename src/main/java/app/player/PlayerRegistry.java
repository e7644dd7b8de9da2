package app.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import app.cymeren.core.DeviceRequest;
import app.player.device.PlayerDevice;
import app.protocol.model.Description;
import app.protocol.model.Extension;
import server.WPServer;

/**
 * The player client's shared state: the player service id the adapters connect to, the adapters
 * with status listeners (by device uuid), whom to tell of found and lost players, and the status
 * callback this app hosts.
 */
public final class PlayerRegistry {
    /** Service id of the TV's player service. */
    public static volatile String appId = "amzn.thin.pl";
    public static volatile String packageName;
    /**
     * Adapters with status listeners; releaseExtension stops the callback server once this is
     * empty.
     */
    public static final ConcurrentHashMap<String, PlayerDeviceAdapter> devices = new ConcurrentHashMap<>();
    public static volatile PlayerCallback callback;
    /** The status callback registered for this app (set when its callback server runs). */
    public static volatile Extension statusExtension;
    /** The server hosting the status callback (a StatusDispatcher) while it runs. */
    public static WPServer statusServer;

    private PlayerRegistry() {
    }

    public interface PlayerCallback {
        void playerDiscovered(PlayerDevice device);

        void playerLost(PlayerDevice device);
    }

    /**
     * The status callback to hand to devices: a StatusDispatcher hosted in a WPServer, started on
     * first use; null when it cannot be hosted.
     */
    public static synchronized Extension obtainExtension() {
        // The server starts once; later calls return the stored extension.
        if (statusServer == null) {
            StatusDispatcher dispatcher = new StatusDispatcher();
            ArrayList services = new ArrayList();
            services.add(dispatcher);
            try {
                WPServer server = new WPServer(new WPServer.Builder(services));
                server.start2();
                // The fields are set only after start2 succeeds. A failed start leaves both null
                // and returns null, so the next call tries again.
                statusServer = server;
                statusExtension = dispatcher.getExtension();
            } catch (Exception e) {
                Log.e("WPControllerAdapter", "Cannot host the status callback", e);
            }
        }
        return statusExtension;
    }

    /** Stops the status callback once no device has status listeners. */
    public static synchronized void releaseExtension() {
        // Shares the class lock with obtainExtension. Both fields are cleared together, so the
        // next obtainExtension starts a new server.
        if (devices.isEmpty() && statusServer != null) {
            statusServer.stop();
            statusServer = null;
            statusExtension = null;
        }
    }

    /** The description of the player service the request names. */
    public static Description routesFor(DeviceRequest request) {
        // Built from request.secretToken with 0 and (short) 0; nothing is looked up.
        return new Description(request.secretToken, 0, (short) 0);
    }
}
