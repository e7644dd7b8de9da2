package registry;

import java.util.ArrayList;

import app.cymeren.core.WhisperLog;
import app.discovery.DeviceManagerService;
import app.discovery.RegistrarService;
import app.protocol.model.Description;
import lifecycle.PlatformListeners;
import platform.PlatformService;
import rpc.ConfigurationException;
import server.Service2;
import server.WPServer;

/**
 * The platform service that runs this device's registrar (amzn.reg): starting it creates the
 * registrar and hosts it, with the device manager (amzn.dmgr) and endpoint discovery
 * (amzn.endpoint) services, in a server on the platform's channels; the server starts them
 * (the registrar's afterStart starts discovery and the explorers). Stopping stops the server and
 * discovery.
 */
public final class RegistryService implements PlatformService, PlatformListeners.Listener {
    /**
     * Created lazily in start() and never cleared, so a restart reuses the same registrar and its
     * system-services map.
     */
    public volatile RegistrarService registrar;
    public WPServer server;

    @Override
    public synchronized void start() {
        if (registrar == null) {
            registrar = new RegistrarService();
        }
        // Already running: a repeated start, such as onStart after an explicit start, does
        // nothing.
        if (server != null) {
            return;
        }
        WhisperLog.info("RegistryService", "Starting registrar and discovery", null);
        // The registrar goes first, then the device manager built on its discovery manager, then
        // its callback notifier.
        ArrayList services = new ArrayList();
        services.add(registrar);
        services.add(new DeviceManagerService(registrar.discoveryManager));
        services.add(registrar.callbackNotifier);
        // The platform's own services are system services: apps cannot register their names.
        for (Object service : services) {
            // Every entry must be a Service2; anything else fails this cast.
            Description description = ((Service2) service).getDescription();
            registrar.systemServices.put(description.sid, description);
        }
        // The server takes the list as built; the services start in the server, not here.
        server = new WPServer(new WPServer.Builder(services));
        try {
            server.start2();
        } catch (ConfigurationException e) {
            WhisperLog.error("RegistryService", "Registrar could not be started", e);
            // Cleared so that a later start() tries again; the registrar stays.
            server = null;
        }
    }

    /** Started with the platform's lifecycle, once the channels run. */
    @Override
    public void onStart() {
        start();
    }

    @Override
    public void onStop() {
        stop();
    }

    @Override
    public synchronized void stop() {
        if (server != null) {
            // Nulled after stopping, so a second stop() skips the server.
            server.stop();
            server = null;
        }
        if (registrar != null) {
            // Discovery is stopped even if the server never started.
            registrar.stopDiscovery();
        }
    }
}
