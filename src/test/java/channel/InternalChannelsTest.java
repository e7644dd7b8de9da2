/*
 * Runs the same steps on two ChannelFactory kinds, the memory factory and InetChannel: start the
 * factory, listen on a sid, connect, and swap four bytes each way through exchange. Once a
 * listener is closed, createTransport must return null for its sid.
 */
package channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

import app.cymeren.TransportConfig;
import memory.MemoryChannelFactory;
import transport.ServerTransport;
import transport.Transport;

public class InternalChannelsTest {

    /**
     * A listening service is reached by its sid on the memory and inet channels, and on inet also
     * by its route as another device would; bytes go both ways.
     */
    @Test(timeout = 10000)
    public void serviceListeningOnAChannelIsReached() throws Exception {
        MemoryChannelFactory memory = new MemoryChannelFactory();
        memory.start();
        ServerTransport memoryServer = listen(memory, "svc.a");
        exchange(memory.createTransport(2000, "svc.a"), memoryServer);

        InetChannel inet = new InetChannel();
        inet.start();
        ServerTransport inetServer = listen(inet, "svc.b");
        exchange(inet.createTransport(2000, "svc.b"), inetServer);
        TransportConfig.TransportConfigBuilder builder = new TransportConfig.TransportConfigBuilder();
        // The route comes from the connection info built for the listening server and is parsed
        // back by the channel, the way another device would reach it, instead of by sid.
        builder.route = inet.parseRoute(inet.buildConnectionInfo(inetServer, false));
        builder.attempts = 2000;
        exchange(inet.createTransport(new TransportConfig(builder)), inetServer);
        inet.stop();
        memory.stop();
    }

    /** Once the service stops listening, neither channel hands out a transport to it. */
    @Test(timeout = 10000)
    public void closedServiceIsNotReachable() throws Exception {
        for (ChannelFactory factory : new ChannelFactory[]{new MemoryChannelFactory(), new InetChannel()}) {
            factory.start();
            listen(factory, "svc.c").close();
            // The factory's id is the assertion message, so a failure names the channel that still
            // handed out a transport.
            assertNull(factory.getId(), factory.createTransport(1000, "svc.c"));
            factory.stop();
        }
    }

    private static ServerTransport listen(ChannelFactory factory, String sid) throws Exception {
        ServerTransport server = factory.getServerTransport(sid, false);
        server.listen();
        return server;
    }

    private static void exchange(Transport client, ServerTransport server) throws Exception {
        // The client opens before accept runs on this same thread, so a connection is already
        // waiting for accept.
        client.openTransport();
        Transport accepted = server.accept();
        byte[] in = new byte[4];
        client.write("ping".getBytes(StandardCharsets.UTF_8), 0, 4);
        // Without flush the bytes could stay buffered, and readAll on the other end would wait for
        // all 4 of them.
        client.flush();
        accepted.readAll(in, 0, 4);
        assertEquals("ping", new String(in, StandardCharsets.UTF_8));
        accepted.write("pong".getBytes(StandardCharsets.UTF_8), 0, 4);
        accepted.flush();
        // The same buffer is reused; readAll overwrites all 4 bytes with the reply.
        client.readAll(in, 0, 4);
        assertEquals("pong", new String(in, StandardCharsets.UTF_8));
        client.close();
        accepted.close();
    }
}
