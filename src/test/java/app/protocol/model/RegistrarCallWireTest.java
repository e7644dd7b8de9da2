/*
 * Connects a client ServiceHandle to an in-process Registrar over a memory channel and checks that
 * calls and their results cross the wire. Before each test, connect opens both ends of a transport
 * on sid amzn.reg. It also starts a daemon thread that feeds the server end to the Registrar's
 * work task. The Registrar records the arguments it receives in fields, and the tests read those
 * fields after each call. After each test, close shuts the client end and the listening server.
 */
package app.protocol.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import memory.MemoryChannelFactory;
import rpc.ApplicationError;
import rpc.WorkTask;
import server.Service2;
import transport.ServerTransport;
import transport.Transport;
import wire.WireProtocol;

/** A registrar call made through the client ServiceHandle reaches the service through StatusDispatchTask. */
public class RegistrarCallWireTest {

    private final MemoryChannelFactory channel = new MemoryChannelFactory();
    private final Registrar registrar = new Registrar();
    private ServerTransport server;
    private Transport clientEnd;
    private ServiceKey client;

    @Before
    public void connect() throws Exception {
        // The factory is started before any transport is asked from it.
        channel.start();
        server = channel.getServerTransport("amzn.reg", false);
        server.listen();
        clientEnd = channel.createTransport(1000, "amzn.reg");
        clientEnd.openTransport();
        // The client end is opened first because accept runs on this same thread, so there is a
        // connection for accept to return.
        Transport serverEnd = server.accept();
        Thread serving = new Thread(() -> {
            // One WireProtocol serves as both input and output of the task, since a single
            // transport carries the requests and the replies.
            WireProtocol protocol = new WireProtocol(serverEnd);
            WorkTask task = registrar.getWorkTask();
            try {
                // Each pass of process handles one incoming call. The loop ends when process
                // returns false or the transport throws.
                while (task.process(protocol, protocol)) {
                }
            } catch (Exception closed) {
                // the client end was closed
            }
        });
        // A daemon thread does not keep the JVM alive, so a thread still waiting on a dead
        // transport cannot hold up the end of the run.
        serving.setDaemon(true);
        serving.start();
        // The handle is cast to ServiceKey, the same interface the Registrar implements, so client
        // calls mirror the service methods.
        client = (ServiceKey) new ServiceHandle.ClientFactory().create(new WireProtocol(clientEnd));
    }

    @After
    public void close() {
        clientEnd.close();
        server.close();
    }

    @Test
    public void registerServiceReachesTheRegistrarAndReturnsItsAnswer() throws Exception {
        Description service = new Description("amzn.test.player", 1, (short) 2);
        service.friendlyName = "Test player";

        // The Registrar returns the Description it was given, so the decoded answer must equal
        // what was sent.
        Description answer = client.registerService(service, Arrays.asList("inet", "memory"));

        assertEquals(service, registrar.registered);
        assertEquals(Arrays.asList("inet", "memory"), registrar.channels);
        assertEquals(service, answer);
    }

    @Test
    public void getDeviceWithoutAnAnswerFailsWithMissingResult() throws Exception {
        try {
            // The Registrar's getDevice returns null, and the client reports that as
            // ApplicationError of type MISSING_RESULT instead of returning null.
            client.getDevice("no-such-uuid");
            fail();
        } catch (ApplicationError expected) {
            assertEquals(ApplicationError.MISSING_RESULT, expected.type);
            // Checked inside the catch: the call reached the Registrar even though it fails on the
            // client side.
            assertEquals("no-such-uuid", registrar.askedUuid);
        }
    }

    /** A registrar that keeps what it is sent, answers registerService with it and knows no device. */
    static final class Registrar extends Service2 implements ServiceKey {
        /**
         * These fields hold the last arguments received. Apart from getWorkTask, registerService
         * and getDevice, the methods below do nothing or return null.
         */
        Description registered;
        List<String> channels;
        String askedUuid;

        /**
         * StatusDispatchTask is given this object as the target that incoming calls are dispatched
         * to.
         */
        @Override public WorkTask getWorkTask() { return new StatusDispatchTask(this, 0); }
        @Override public Description getDescription() { return null; }
        @Override public Description registerService(Description d, List<String> c) { registered = d; channels = c; return d; }
        @Override public DeviceInfo getDevice(String uuid) { askedUuid = uuid; return null; }
        @Override public Extension registerCallback(String a, String b, int c, short d, int e) { return null; }
        @Override public ConnectionInfo getConnectionInfo(String s) { return null; }
        @Override public void deregisterService(Description d) { }
        @Override public ArrayList getAllServices() { return null; }
        @Override public void removeRegistrarListener(Extension e) { }
        @Override public ConnectionInfo getConnectionInfo2(String s) { return null; }
        @Override public void clearDiscoveredCache() { }
        @Override public void searchAll(Description d, List<String> c, boolean b) { }
        @Override public void setDiscoverable(int i, List l, boolean b) { }
        @Override public void verifyConnectivity(List<DeviceInfo> l) { }
        @Override public ArrayList getLocalRegisteredServices() { return null; }
        @Override public void search(Description d, List<String> c) { }
        @Override public String getAppId(String s) { return null; }
        @Override public void cymerenConsumerInit(String s) { }
        @Override public ArrayList getKnownDevices(DescriptionFilter f) { return null; }
        @Override public void deregisterDataExporter(Description d) { }
        @Override public void addRegistrarListener(Extension e) { }
        @Override public List<Description> getServicesByDevice(DeviceInfo d) { return null; }
        @Override public void deregisterCallback(Extension e) { }
        @Override public ArrayList getAvailableExplorers() { return null; }
        @Override public void registerDataExporter(Description d, List<String> c) { }
        @Override public void cancelSearch(ArrayList l) { }
        @Override public ArrayList getFilteredServices(DescriptionFilter f) { return null; }
        @Override public ArrayList getDevicesAndAllExplorerRoutes() { return null; }
    }
}
