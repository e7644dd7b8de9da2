/*
 * Robolectric tests that reach the platform's registrar through WPServer over the in-process
 * "memory" channel. setUp initializes and starts the Android platform and asserts that the
 * registry service then holds a server; tearDown stops the platform. One test connects with the
 * registrar's own description and finds the registrar among the local device's services. The other
 * connects to a description that no server hosts and expects a ProtocolException of type 1.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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
import platform.AndroidPlatform;
import platform.PlatformManager;
import registry.RegistryService;

@RunWith(RobolectricTestRunner.class)
public class WPServerTest {
    private PlatformManager platform;

    @Before
    public void setUp() throws Exception {
        // The statics are cleared before initialize as well as after each test, so a singleton or
        // count left by another test class cannot leak in.
        PlatformManager.instance = null;
        PlatformManager.startCounter.set(0);
        platform = AndroidPlatform.initialize(RuntimeEnvironment.getApplication());
        // Starting the platform starts its registry service, which hosts the registrar in a WPServer.
        platform.start();
        assertNotNull(platform.getService(RegistryService.class).server);
    }

    @After
    public void tearDown() {
        platform.stop();
        PlatformManager.instance = null;
        PlatformManager.startCounter.set(0);
    }

    /** A client reaches the registrar over the memory channel through the handshake and calls it on the wire. */
    @Test
    public void clientCallsTheRegistrarThroughTheServer() throws Exception {
        // The client asks for the registrar's published description through ServiceHandle's client
        // factory, so the handshake names exactly the service the server hosts.
        ConnectionManager<ServiceKey, ServiceHandle> connection =
                new ConnectionManager<>(RegistrarService.registrarDescription, new ServiceHandle.ClientFactory());
        try {
            // connectInternal returns the client proxy, which is a ServiceHandle; the
            // getServicesByDevice call below goes over the wire to the server.
            ServiceKey registrar = (ServiceKey) connection.connectInternal("memory", 0, null);
            assertTrue(registrar instanceof ServiceHandle);
            List<Description> services = registrar.getServicesByDevice(ConnectionManager2.getLocalDevice());
            boolean found = false;
            // The loop ORs every match, so the registrar may appear anywhere in the list; an empty
            // list leaves found false.
            for (Description description : services) {
                found |= RegistrarService.registrarDescription.sid.equals(description.sid);
            }
            assertTrue("registrar lists itself", found);
        } finally {
            connection.close();
        }
    }

    /** A service no server listens for has no route: the connection fails with "no route to service" (1). */
    @Test
    public void serviceNobodyServesHasNoRoute() {
        ConnectionManager<ServiceKey, ServiceHandle> connection =
                new ConnectionManager<>(new Description("no.such.service", 0, (short) 0), new ServiceHandle.ClientFactory());
        try {
            connection.connectInternal("memory", 0, null);
            fail("connected to a service nobody serves");
        } catch (ProtocolException expected) {
            // Type 1 is the "no route to service" code; any other exception fails through the next
            // catch.
            assertEquals(1, expected.type);
        } catch (Exception other) {
            fail("unexpected " + other);
        } finally {
            // close runs even after the failed connect, so the connection manager is released in
            // every outcome.
            connection.close();
        }
    }
}
