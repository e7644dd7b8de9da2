/*
 * Exercises RegistrarService under Robolectric with a fresh AndroidPlatform for each test. It
 * covers listing a registered service with its owning app id, keeping records after a consumer
 * init with an empty app id, refusing a callback-style name, and removing a device whose route
 * stops answering. setUp clears PlatformManager.instance before initializing, and tearDown stops
 * discovery and clears static state so nothing leaks into the next test.
 */
package app.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cymeren.core.ConnectionManager2;
import app.protocol.model.Description;
import app.protocol.model.DeviceInfo;
import app.protocol.model.Route;
import mdns.MdnsExplorer;
import platform.AndroidPlatform;
import platform.PlatformManager;
import rpc.ConfigurationException;

@RunWith(RobolectricTestRunner.class)
public class RegistrarServiceTest {
    private Context context;
    private RegistrarService registrar;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Cleared first so each test starts with no platform instance left by an earlier one.
        PlatformManager.instance = null;
        AndroidPlatform.initialize(context);
        registrar = new RegistrarService();
    }

    @After
    public void tearDown() {
        registrar.stopDiscovery();
        // explorers is static, so entries added by a test would otherwise stay for later tests.
        ChannelManager.explorers.clear();
        PlatformManager.instance = null;
    }

    /** A registered service is listed among the local device's services, owned by this app. */
    @Test
    public void registeredServiceIsListed() throws Exception {
        Description service = new Description("com.test.player", 0, (short) 1);
        // The service is offered on the "inet" channel only.
        registrar.registerService(service, Arrays.asList("inet"));

        List<String> sids = new ArrayList<>();
        for (Description description : registrar.getServicesByDevice(ConnectionManager2.getLocalDevice())) {
            sids.add(description.sid);
        }
        assertTrue(sids.contains("com.test.player"));
        // The owner recorded for the service is this test app's package name.
        assertEquals(context.getPackageName(), registrar.getAppId("com.test.player"));
    }

    /** Consumer init with an empty app id removes no service record. */
    @Test
    public void consumerInitWithAnEmptyAppIdKeepsTheServices() throws Exception {
        registrar.registerService(new Description("com.test.player", 0, (short) 1), Arrays.asList("inet"));
        registrar.cymerenConsumerInit("");
        assertTrue(registrar.callbackRecords.containsKey("com.test.player"));
    }

    @Test
    public void callbackNamesCannotBeRegistered() {
        try {
            // fail() covers the case where registration wrongly succeeds; the catch also checks
            // the message wording.
            registrar.registerService(new Description("wlink_cb_7", 0, (short) 1), Arrays.asList("inet"));
            fail();
        } catch (ConfigurationException expected) {
            assertTrue(expected.getMessage().contains("callback name"));
        }
    }

    /** A found device that no longer answers on its route is removed after verification. */
    @Test
    public void lostDeviceIsRemovedAfterVerification() throws Exception {
        int closedPort;
        // Binds a free loopback port and closes it when the try ends, leaving a port that refuses
        // connections.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        DeviceInfo tv = new DeviceInfo();
        tv.uuid = "TV-1";
        tv.friendlyName = "Living Room";
        Route route = new Route();
        route.ipv4 = java.net.InetAddress.getLoopbackAddress().getHostAddress();
        route.unsecurePort = closedPort;
        // The device's only route points at the closed port.
        tv.addRoute(route, "inet");
        MdnsExplorer explorer = new MdnsExplorer(context);
        // The explorer goes into the same static map that tearDown clears.
        ChannelManager.explorers.put(explorer.getId(), explorer);
        ChannelManager manager = registrar.discoveryManager;
        manager.addService(explorer, new Description("amzn.dmgr", 0, (short) 2), tv);
        // The device must be known before verification, or the final check would pass trivially.
        assertTrue(knows("TV-1"));

        // The verifier runs on its own, so the result is polled for below.
        manager.connectivityVerifier.start();
        registrar.verifyConnectivity(new ArrayList<>(Arrays.asList(tv)));
        // Polls every 50 ms, for at most 10 seconds.
        long deadline = System.currentTimeMillis() + 10000;
        while (knows("TV-1") && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertFalse(knows("TV-1"));
    }

    private boolean knows(String uuid) {
        // Matches by uuid over all known devices, casting each entry to DeviceInfo.
        for (Object device : registrar.getKnownDevices(null)) {
            if (uuid.equals(((DeviceInfo) device).uuid)) {
                return true;
            }
        }
        return false;
    }
}
