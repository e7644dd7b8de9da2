// Stand-in for ConnectSDK's DiscoveryManager (not served by any registry). Discovery finds the
// stand-in TVs named by a setting, never a fixed address:
//
//   - the system property "connectsdk.tvs" (StandInTv.SETTING), read when discovery starts, e.g.
//       -Dconnectsdk.tvs="name=Living Room|kind=Roku|apps=713489:Cast Receiver,12:Netflix;name=Bedroom|kind=webOS TV|pin=1234"
//     one TV per ';'-separated entry, '|'-separated key=value fields:
//       name      shown name (required)
//       kind      service name the app sees: Roku, DLNA, webOS TV, Netcast TV, DIAL, FireTV, Chromecast,
//                 AirPlay (default DLNA)
//       host      its address (default 127.0.0.N, N = its place in the list: this machine)
//       apps      installed apps, id:name pairs separated by ','
//       pin       the TV asks for this PIN when the app connects
//       pairing   none | pin | screen (default pin when a pin is given, else none); screen = the TV
//                 asks its own user on its screen
//       caps      capabilities, ','-separated (default: picture, video, audio and player control;
//                 Launcher.App for Roku / webOS TV / DIAL / a TV with apps; WebAppLauncher.Close for webOS TV)
//       duration  length in ms the TV's player gives every video / audio (default 60000)
//   - or, from code (tests, the launcher): StandInTv.add(new StandInTv("Living Room", "Roku").addApp(..)),
//     StandInTv.clear(), StandInTv.reset() (back to the system property).
//
// Only TVs of a registered kind are found (registerDefaultDeviceTypes registers all of the above).
// A TV added or removed while discovery runs is reported at once (a removed TV = switched off: a
// connected device is disconnected). A malformed setting ends in onDiscoveryFailed. Listener calls
// come on the main looper.
package com.connectsdk.discovery;

import android.content.Context;

import com.connectsdk.core.Util;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.command.ServiceCommandError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class DiscoveryManager {

    public enum PairingLevel {
        OFF, ON
    }

    public static final List<String> DEFAULT_DEVICE_TYPES = Arrays.asList(
            "Roku", "DLNA", "webOS TV", "Netcast TV", "DIAL", "FireTV", "Chromecast", "AirPlay");

    private static DiscoveryManager instance;

    private final Set<String> deviceTypes = new LinkedHashSet<>();
    private final List<DiscoveryManagerListener> listeners = new CopyOnWriteArrayList<>();
    private final List<StandInTv> found = new ArrayList<>();
    private volatile PairingLevel pairingLevel = PairingLevel.OFF;
    private boolean started;

    private DiscoveryManager() {
    }

    /** The stand-in needs no context: the TVs come from the setting. */
    public static synchronized void init(Context context) {
        getInstance();
    }

    /** The one manager; made on first use when init has not run yet. */
    public static synchronized DiscoveryManager getInstance() {
        // Unlike ConnectSDK, whose getInstance throws an Error when init has not run, this stub
        // makes the manager here.
        if (instance == null) {
            instance = new DiscoveryManager();
        }
        return instance;
    }

    public synchronized void registerDefaultDeviceTypes() {
        deviceTypes.addAll(DEFAULT_DEVICE_TYPES);
    }

    public void setPairingLevel(PairingLevel pairingLevel) {
        this.pairingLevel = pairingLevel;
    }

    public PairingLevel getPairingLevel() {
        return pairingLevel;
    }

    /** A listener added while discovery runs hears of the TVs found so far. */
    public synchronized void addListener(final DiscoveryManagerListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        for (StandInTv tv : found) {
            final ConnectableDevice device = tv.getDevice();
            Util.runOnUI(() -> listener.onDeviceAdded(this, device));
        }
    }

    public void removeListener(DiscoveryManagerListener listener) {
        listeners.remove(listener);
    }

    public synchronized void start() {
        started = true;
        scan();
    }

    public synchronized void stop() {
        started = false;
        found.clear();
    }

    /** Stops discovery and lets go of the listeners; the pairing level and device types stay. */
    public synchronized void onDestroy() {
        stop();
        listeners.clear();
    }

    /** StandInTv calls this when the list of TVs changes. */
    static void tvsChanged() {
        DiscoveryManager manager;
        synchronized (DiscoveryManager.class) {
            manager = instance;
        }
        if (manager != null) {
            synchronized (manager) {
                if (manager.started) {
                    manager.scan();
                }
            }
        }
    }

    private void scan() {
        List<StandInTv> now;
        try {
            now = StandInTv.all();
        } catch (IllegalArgumentException e) {
            final ServiceCommandError error = new ServiceCommandError(0, e.getMessage());
            Util.runOnUI(() -> {
                for (DiscoveryManagerListener l : listeners) {
                    l.onDiscoveryFailed(this, error);
                }
            });
            return;
        }
        for (final StandInTv tv : new ArrayList<>(found)) {
            if (!now.contains(tv)) {
                found.remove(tv);
                final ConnectableDevice device = tv.getDevice();
                device.disconnect();
                Util.runOnUI(() -> {
                    for (DiscoveryManagerListener l : listeners) {
                        l.onDeviceRemoved(this, device);
                    }
                });
            }
        }
        for (final StandInTv tv : now) {
            if (!found.contains(tv) && deviceTypes.contains(tv.getKind())) {
                found.add(tv);
                final ConnectableDevice device = tv.getDevice();
                Util.runOnUI(() -> {
                    for (DiscoveryManagerListener l : listeners) {
                        l.onDeviceAdded(this, device);
                    }
                });
            }
        }
    }
}
