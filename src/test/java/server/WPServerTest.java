package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cymeren.core.ConnectionManager;
import app.cymeren.core.ConnectionManager2;
import app.discovery.RegistrarService;
import app.errors.ProtocolException;
import app.protocol.model.Description;
import app.protocol.model.ServiceHandle;
import app.protocol.model.ServiceKey;
import channel.CacheChannelFactory;
import memory.MemoryChannelFactory;
import platform.PlatformManager;
import platform.PlatformState;

@RunWith(RobolectricTestRunner.class)
public class WPServerTest {
    private WPServer server;

    @Before
    public void setUp() throws Exception {
        PlatformManager manager = new PlatformManager();
        manager.platform = new PlatformState();
        PlatformManager.instance = manager;
        CacheChannelFactory cache = new CacheChannelFactory();
        MemoryChannelFactory memory = new MemoryChannelFactory();
        cache.start();
        memory.start();
        manager.channelFactories.put(cache.getId(), cache);
        manager.channelFactories.put(memory.getId(), memory);
        ArrayList<Service2> services = new ArrayList<>();
        services.add(new RegistrarService());
        server = new WPServer(new WPServer.Builder(services));
        server.start2();
    }

    @After
    public void tearDown() {
        server.stop();
        server.awaitTermination(2000, 3000);
        PlatformManager.instance = null;
    }

    /** A client reaches the registrar over the memory channel through the handshake and calls it on the wire. */
    @Test
    public void clientCallsTheRegistrarThroughTheServer() throws Exception {
        ConnectionManager<ServiceKey, ServiceHandle> connection =
                new ConnectionManager<>(RegistrarService.registrarDescription, new ServiceHandle.ClientFactory());
        try {
            ServiceKey registrar = (ServiceKey) connection.connectInternal("memory", 0, null);
            assertTrue(registrar instanceof ServiceHandle);
            List<Description> services = registrar.getServicesByDevice(ConnectionManager2.getLocalDevice());
            boolean found = false;
            for (Description description : services) {
                found |= RegistrarService.registrarDescription.sid.equals(description.sid);
            }
            assertTrue("registrar lists itself", found);
        } finally {
            connection.close();
        }
    }

    /** A service the registrar does not know is refused at the handshake (401), not served. */
    @Test
    public void unknownServiceIsRefused() {
        ConnectionManager<ServiceKey, ServiceHandle> connection =
                new ConnectionManager<>(new Description("no.such.service", 0, (short) 0), new ServiceHandle.ClientFactory());
        try {
            connection.connectInternal("memory", 0, null);
            fail("connected to a service nobody serves");
        } catch (ProtocolException expected) {
            assertNotNull(expected.getMessage());
        } catch (Exception other) {
            fail("unexpected " + other);
        } finally {
            connection.close();
        }
    }
}
