package channel;

import java.net.InetAddress;
import java.util.concurrent.ConcurrentHashMap;

import app.cymeren.TransportConfig;
import app.protocol.model.Route;
import transport.ProtoWriteException;
import transport.ServerSocketTransport;
import transport.ServerTransport;
import transport.SocketTransport;
import transport.Transport;

/**
 * The "inet" channel over TCP sockets. Internal side: each service of this device listens on its
 * own port of the channel's address (a free port the system picks). External side: connects to
 * a device's route (ipv4 or ipv6, unsecure port). The address is a setting of the platform that
 * creates the channel; by default the loopback address of this machine.
 */
public class InetChannel implements ChannelFactory, ExternalChannel {
    public final String host;
    public volatile boolean active;
    /**
     * Listening server of each service by sid: added after listen succeeds, removed on close.
     */
    private final ConcurrentHashMap<String, ServerSocketTransport> servers = new ConcurrentHashMap<>();

    public InetChannel() {
        this(InetAddress.getLoopbackAddress().getHostAddress());
    }

    public InetChannel(String host) {
        this.host = host;
    }

    @Override
    public String getId() {
        return "inet";
    }

    @Override
    public void start() {
        active = true;
    }

    @Override
    public void stop() {
        // Each close below also removes the server from servers through its override;
        // ConcurrentHashMap iteration tolerates that removal.
        active = false;
        for (ServerSocketTransport server : servers.values()) {
            server.close();
        }
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public boolean isConnected() {
        // Tracks only the start/stop flag, not the state of the network.
        return active;
    }

    /** The port a service of this device listens on, or -1. */
    public int getPort(String sid) {
        ServerSocketTransport server = sid == null ? null : servers.get(sid);
        return server == null ? -1 : server.getPort();
    }

    @Override
    public ServerTransport getServerTransport(final String sid, boolean secure) {
        // Port 0 lets the system pick a free port; the real one is read through getPort after
        // listen.
        return new ServerSocketTransport(host, 0, 0) {
            @Override
            public synchronized void listen() throws ProtoWriteException {
                super.listen();
                // Registered only once listen has returned, so a sid maps only to a listening
                // server.
                servers.put(sid, this);
            }

            @Override
            public synchronized void close() {
                // The two-argument remove drops the entry only while it is still this server, so
                // closing an old server does not unregister a newer one of the same sid.
                servers.remove(sid, this);
                super.close();
            }
        };
    }

    @Override
    public Transport createTransport(int timeout, String sid) {
        int port = getPort(sid);
        // -1 (no server) and 0 both count as not listening and give null.
        return port <= 0 ? null : new SocketTransport(host, port, timeout, 0);
    }

    @Override
    public Transport createTransport(TransportConfig config) throws ProtoWriteException {
        Route route = config.route;
        if (route == null) {
            throw new ProtoWriteException(ProtoWriteException.NOT_OPEN, "No route to connect to on channel inet");
        }
        // Prefers ipv4 and falls back to ipv6 when ipv4 is null.
        String address = route.ipv4 != null ? route.ipv4 : route.ipv6;
        return new SocketTransport(address, route.unsecurePort, config.attempts, 0);
    }

    @Override
    public ServerTransport getServerTransport() {
        return new ServerSocketTransport(host, 0, 0);
    }

    @Override
    public Route parseRoute(String connectionInfo) {
        if (connectionInfo == null) {
            return null;
        }
        int colon = connectionInfo.lastIndexOf(':');
        // No colon, or a colon with nothing before it, gives null.
        if (colon <= 0) {
            return null;
        }
        Route route = new Route();
        route.ipv4 = connectionInfo.substring(0, colon);
        try {
            // A port that is not a number gives null rather than a route without a port.
            route.setUnsecurePort(Integer.parseInt(connectionInfo.substring(colon + 1).trim()));
        } catch (NumberFormatException e) {
            return null;
        }
        return route;
    }

    @Override
    public Route buildRoute(String routeDescription, Transport transport) {
        // The caller's host comes from the accepted socket; the description carries only the port
        // (see describeRoute).
        if (!(transport instanceof SocketTransport) || ((SocketTransport) transport).host == null || routeDescription == null) {
            return null;
        }
        try {
            Route route = new Route();
            route.ipv4 = ((SocketTransport) transport).host;
            route.setUnsecurePort(Integer.parseInt(routeDescription.trim()));
            return route;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public String getConnectionInfo(Transport transport) {
        if (transport instanceof SocketTransport && ((SocketTransport) transport).socket != null) {
            // This channel's host with the socket's local port.
            return host + ":" + ((SocketTransport) transport).socket.getLocalPort();
        }
        return null;
    }

    @Override
    public String buildConnectionInfo(ServerTransport serverTransport, boolean secure) {
        // Only a bound server (port above 0) has connection info; otherwise null.
        if (serverTransport instanceof ServerSocketTransport && ((ServerSocketTransport) serverTransport).getPort() > 0) {
            return host + ":" + ((ServerSocketTransport) serverTransport).getPort();
        }
        return null;
    }

    @Override
    public String describeRoute(Route route) {
        // Only the unsecure port is sent, e.g. port 8009 becomes "8009"; buildRoute takes the host
        // from the socket.
        return route == null ? null : String.valueOf(route.unsecurePort);
    }
}
