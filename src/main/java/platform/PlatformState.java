package platform;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import app.protocol.model.DeviceInfo;
import app.vallavex.CymerenConfigParser;
import app.cymeren.core.WhisperLog;
import connectivity.ConnectivityMonitor;
import device.LocalDeviceManager;
import state.PlatformContextProvider;

/**
 * The running platform as AndroidPlatform.setupLocalDevice builds it: context, local device, the
 * services keyed by type, the network monitor and the hosted-services parser. start() starts the
 * network monitor and then each distinct service once (channels and the registry, which need the
 * started channels, are PlatformManager's); stop() undoes it in reverse order.
 */
public class PlatformState implements Platform<AndroidPlatformBase>, PlatformContextProvider {
    public Context context;
    public HashMap factories = new HashMap();
    public DeviceInfo localDevice;
    public LocalDeviceManager deviceManager;
    public ConnectivityMonitor connectivityMonitor;
    public CymerenConfigParser serviceParser;
    public final List<PlatformService> started = new ArrayList<>();

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Synchronized with stop(), so a start and a stop never interleave.
     */
    public synchronized void start() {
        if (connectivityMonitor != null) {
            // The network monitor starts before any service and stops after all of them.
            connectivityMonitor.start();
        }
        // An identity set, so a service registered under several type keys starts only once.
        Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        // A copy, so a service that changes the factories while starting cannot break the
        // iteration.
        for (Object value : new ArrayList<Object>(factories.values())) {
            // Channels are started by PlatformManager with the other channels, and lifecycle listeners
            // (the registry) after them; neither is started here.
            if (value instanceof PlatformService && !(value instanceof channel.Channel) && !(value instanceof lifecycle.PlatformListeners.Listener)
                    && value != this && seen.add(value)) {
                PlatformService service = (PlatformService) value;
                WhisperLog.debug("PlatformState", "Starting service " + service.getClass().getSimpleName(), null);
                service.start();
                // Recorded in start order, so stop() can undo it in reverse.
                started.add(service);
            }
        }
    }

    public synchronized void stop() {
        // Reverse order stops later services before the earlier ones they may use.
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).stop();
            } catch (RuntimeException e) {
                WhisperLog.error("PlatformState", "Failed stopping service", e);
            }
        }
        // Cleared, so a later start() and stop() don't stop these services twice.
        started.clear();
        if (connectivityMonitor != null) {
            connectivityMonitor.stop();
        }
    }
}
