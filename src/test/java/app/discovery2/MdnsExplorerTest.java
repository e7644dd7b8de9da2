/*
 * Follows a service announcement from jmdns events all the way to a registrar listener. setUp pins
 * the local address to loopback and starts the platform. The test then hosts a Listener in its own
 * WPServer, registers it with the registrar, and enables Wi-Fi/Ethernet so the mdns explorer
 * starts. Once the explorer's manager has started, it feeds serviceAdded and serviceResolved for
 * an announcement that points at the local device manager's port. It waits until the listener
 * records "TV-1/amzn.dmgr" and the registrar knows device TV-1. tearDown stops the server and
 * platform and resets the static state.
 */
package app.discovery2;

import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.jmdns.impl.JmDNSImpl;
import javax.jmdns.impl.ServiceEventImpl;
import javax.jmdns.impl.ServiceInfoImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cymeren.core.NetworkFlags;
import app.discovery.ChannelManager;
import app.discovery.RegistrarService;
import app.protocol.model.Description;
import app.protocol.model.DeviceInfo;
import app.protocol.model.DiscoveryRegistrar;
import channel.InetChannel;
import mdns.MdnsExplorer;
import platform.AndroidPlatform;
import platform.PlatformManager;
import registry.RegistryService;
import rpc.WorkTask;
import server.CallbackService;
import server.Service2;
import server.WPServer;
import state.AppState;

/**
 * The mDNS explorer (jmdns on the loopback address). Loopback carries no multicast here, so the
 * TV's announcement is handed to the explorer's jmdns listener as jmdns events; the TV's device
 * manager is this device's own, reached over the "inet" channel.
 */
@RunWith(RobolectricTestRunner.class)
public class MdnsExplorerTest {
    /**
     * The service type in jmdns's fully qualified form, ending in ".local.".
     */
    private static final String TYPE = "_amzn-wplay._tcp.local.";
    private final InetAddress loopback = InetAddress.getLoopbackAddress();
    private PlatformManager platform;
    private WPServer listenerServer;

    @Before
    public void setUp() throws Exception {
        // Set before the platform starts so that the platform sees loopback as the local address.
        AppState.localAddressSetting = loopback.getHostAddress();
        platform = AndroidPlatform.initialize(RuntimeEnvironment.getApplication());
        platform.start();
    }

    @After
    public void tearDown() {
        if (listenerServer != null) {
            listenerServer.stop();
        }
        platform.stop();
        PlatformManager.instance = null;
        ChannelManager.explorers.clear();
        // Restores the setting so later tests do not run with loopback pinned.
        AppState.localAddressSetting = "";
    }

    /** A Fire TV announced over mDNS: its device manager's services reach the registrar's listeners. */
    @Test
    public void serviceFoundByTheExplorerReachesRegistrarListeners() throws Exception {
        RegistrarService registrar = platform.getService(RegistryService.class).registrar;
        List<String> added = new CopyOnWriteArrayList<>();
        Listener listener = new Listener(added);
        ArrayList<Service2> callbacks = new ArrayList<>();
        callbacks.add(listener);
        listenerServer = new WPServer(new WPServer.Builder(callbacks));
        listenerServer.start2();
        // The hosted listener is registered with the registrar through getExtension.
        registrar.addRegistrarListener(listener.getExtension());

        NetworkFlags wifi = new NetworkFlags();
        wifi.wifiEth = true;
        platform.setConfig(wifi);
        MdnsExplorer explorer = (MdnsExplorer) ChannelManager.getListener("mdns");
        // Events are fed only after the explorer's manager reports started, because the jmdns
        // objects used below come from that manager.
        waitFor(() -> explorer.manager.started);

        // The announcement points at the port where the local "inet" channel serves amzn.dmgr.
        int port = ((InetChannel) platform.getChannel("inet")).getPort("amzn.dmgr");
        Map<String, String> txt = new HashMap<>();
        txt.put("dpv", "1");
        txt.put("u", "TV-1");
        txt.put("n", "Living Room");
        txt.put("a", "0");
        txt.put("v", "2");
        txt.put("mv", "2");
        txt.put("sp", String.valueOf(port + 1));
        String name = "amzn.dmgr:TV-1:abc:1";
        // Overrides getInetAddresses so the resolved service reports loopback as its address.
        ServiceInfoImpl info = new ServiceInfoImpl(TYPE, name, "", port, 0, 0, false, txt) {
            @Override
            public InetAddress[] getInetAddresses() {
                return new InetAddress[]{loopback};
            }
        };
        JmdnsHolder holder = explorer.manager.registrar.jmdnsHolder;
        JmDNSImpl dns = (JmDNSImpl) explorer.manager.registrar.jmdns;
        // Fed in jmdns order: serviceAdded carries no info (null), and serviceResolved then
        // carries the full ServiceInfo.
        holder.serviceAdded(new ServiceEventImpl(dns, TYPE, name, null));
        holder.serviceResolved(new ServiceEventImpl(dns, TYPE, name, info));

        // The listener is called through its WPServer on another thread, which is why it records
        // into a CopyOnWriteArrayList.
        waitFor(() -> added.contains("TV-1/amzn.dmgr"));
        boolean known = false;
        for (Object device : registrar.getKnownDevices(null)) {
            known |= "TV-1".equals(((DeviceInfo) device).uuid);
        }
        assertTrue(known);
    }

    /**
     * Polls every 50 ms for up to 15 seconds; the final assert checks the condition again, so a
     * timeout fails the test.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A registrar listener, hosted like any callback: it records the services it is told about. */
    private static final class Listener extends CallbackService implements DiscoveryRegistrar.DiscoveryCallbacks {
        private final List<String> added;

        Listener(List<String> added) {
            this.added = added;
        }

        @Override
        public Description getDescription() {
            return new Description("test.listener", 0, (short) 1);
        }

        @Override
        public WorkTask getWorkTask() {
            return new DiscoveryRegistrar.ProcessorFactory(this);
        }

        @Override
        public void serviceAdded(DeviceInfo device, Description description, String explorerId) {
            // Records uuid/sid pairs such as "TV-1/amzn.dmgr", the entry the test waits for.
            added.add(device.uuid + "/" + description.sid);
        }

        @Override
        public void serviceRemoved(DeviceInfo device, Description description, String explorerId) {
        }

        @Override
        public void discoveryComplete(String explorerId) {
        }

        @Override
        public void searchComplete(String explorerId) {
        }
    }
}
