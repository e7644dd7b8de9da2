/*
 * Runs mDNS discovery for the "inet" channel by queueing jmdns tasks on a JmdnsManager. Jmdns
 * starts only once a handler has been supplied and Wi-Fi or Ethernet is reported up. start() and
 * onNetworkChanged() share networkUp, handler and manager under the object's lock, so whichever of
 * the two arrives second queues the start and search tasks. The other calls are forwarded as tasks
 * and do nothing until start() has created the manager.
 */
package mdns;

import android.content.Context;

import app.cymeren.core.NetworkFlags;
import app.cymeren.core.WhisperLog;
import app.discovery.Channel;
import app.discovery.RegistrarService;
import app.discovery.TransportBase;
import app.discovery.TransportHandler;
import app.discovery2.AddDiscoveryRecordTask;
import app.discovery2.ClearDiscoveredCacheTask;
import app.discovery2.JmdnsManager;
import app.discovery2.ResetSearchTask;
import app.discovery2.SearchTask;
import app.discovery2.StartTask;
import app.discovery2.StopSearchTask;
import app.discovery2.StopTask;
import app.protocol.model.Description;
import app.protocol.model.DeviceInfo;

/**
 * The mDNS explorer ("mdns" on channel "inet") over jmdns: it advertises this device's device
 * manager and browses for other WhisperPlay devices while Wi-Fi or Ethernet is up. All jmdns work
 * runs as JmdnsManager tasks on the manager's own thread.
 */
public final class MdnsExplorer extends TransportBase {
    public final Context context;
    public JmdnsManager manager;
    public TransportHandler handler;
    public RegistrarService registrar;
    /**
     * Last reported network state; it is set even while stopped, so a later start() knows whether
     * to start jmdns at once.
     */
    public boolean networkUp;

    public MdnsExplorer(Context context) {
        this.context = context;
    }

    @Override
    public String getServiceType() {
        return "mdns";
    }

    @Override
    public String getServiceName() {
        return "inet";
    }

    @Override
    public synchronized void start(TransportHandler handler, RegistrarService registrar) {
        this.handler = handler;
        this.registrar = registrar;
        // The manager is created once and kept across stop(), so a restart reuses the same one.
        if (manager == null) {
            manager = new JmdnsManager(context, this);
        }
        if (networkUp) {
            startJmdns();
        }
    }

    private void startJmdns() {
        // The handler given to start() must also be a Channel, or this cast throws.
        manager.execute(new StartTask(manager, (Channel) handler, registrar));
        manager.execute(new SearchTask(manager));
    }

    @Override
    public synchronized void onNetworkChanged(NetworkFlags flags) {
        boolean up = flags != null && flags.wifiEth;
        // Repeated reports of the same state are ignored, so a burst of network callbacks queues
        // no duplicate start or stop tasks.
        if (up == networkUp) {
            return;
        }
        networkUp = up;
        WhisperLog.info("MdnsExplorer", "Network " + (up ? "up" : "down") + ", jmdns " + (up ? "starts" : "stops"), null);
        // Before the first start() or after stop(), only the state is recorded.
        if (manager == null || handler == null) {
            return;
        }
        if (up) {
            startJmdns();
        } else {
            manager.execute(new StopTask(manager));
        }
    }

    @Override
    public synchronized void stop() {
        // With the handler cleared, later network changes record state only and do not restart
        // jmdns.
        handler = null;
        if (manager != null) {
            manager.execute(new StopTask(manager));
        }
    }

    @Override
    public void search() {
        if (manager != null) {
            manager.execute(new SearchTask(manager));
        }
    }

    @Override
    public void stopSearch() {
        if (manager != null) {
            manager.execute(new StopSearchTask(manager));
        }
    }

    @Override
    public void announce(Description description) {
        if (manager != null) {
            manager.execute(new AddDiscoveryRecordTask(manager, description));
        }
    }

    @Override
    public void clear() {
        if (manager != null) {
            manager.execute(new ClearDiscoveredCacheTask(manager));
        }
    }

    @Override
    public void resetSearch(DeviceInfo localDevice) {
        if (manager != null) {
            manager.execute(new ResetSearchTask(manager, localDevice));
        }
    }
}
