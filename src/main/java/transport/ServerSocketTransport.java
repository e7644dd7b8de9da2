/*
 * Binds a TCP server socket to the given host and port, then wraps each accepted client in a
 * SocketTransport whose reads time out after clientReadTimeout milliseconds. listen() must come
 * before accept(). close() drops the socket, so a later listen() binds afresh, and getPort()
 * returns -1 in the meantime. The volatile socket is copied to a local in accept and getPort, so a
 * concurrent close cannot null it between the check and the use.
 */
package transport;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Listens for TCP clients on one address of this machine (port 0 = a free port chosen by the
 * system; getPort() tells which once listening).
 */
public class ServerSocketTransport extends ServerTransport {
    public final String host;
    public final int requestedPort;
    public final int clientReadTimeout;
    public volatile ServerSocket serverSocket;

    public ServerSocketTransport(String host, int port, int clientReadTimeout) {
        this.host = host;
        this.requestedPort = port;
        this.clientReadTimeout = clientReadTimeout;
    }

    @Override
    public synchronized void listen() throws ProtoWriteException {
        // Calling listen again while bound keeps the existing socket.
        if (serverSocket != null) {
            return;
        }
        try {
            ServerSocket socket = new ServerSocket();
            // Set before bind so that a restart can rebind a port that is still in TIME_WAIT.
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(InetAddress.getByName(host), requestedPort));
            serverSocket = socket;
        } catch (IOException e) {
            // The IOException survives only as message text in this exception.
            throw new ProtoWriteException(ProtoWriteException.NOT_OPEN, "Could not listen on " + host + ":" + requestedPort + ": " + e.getMessage());
        }
    }

    /** The bound port, or -1 before listen(). */
    public int getPort() {
        ServerSocket socket = serverSocket;
        return socket == null ? -1 : socket.getLocalPort();
    }

    @Override
    public Transport accept() throws ProtoWriteException {
        ServerSocket socket = serverSocket;
        if (socket == null) {
            throw new ProtoWriteException(ProtoWriteException.NOT_OPEN, "No underlying server socket.");
        }
        try {
            Socket client = socket.accept();
            // A timeout of 0 makes client reads wait indefinitely.
            client.setSoTimeout(clientReadTimeout);
            return new SocketTransport(client);
        } catch (IOException e) {
            throw new ProtoWriteException(ProtoWriteException.UNKNOWN, e);
        }
    }

    @Override
    public synchronized void close() {
        if (serverSocket != null) {
            try {
                // accept() is not synchronized, so this can run while accept blocks; the blocked
                // accept then throws a SocketException, which surfaces as UNKNOWN.
                // ServerTransport.interrupt relies on this.
                serverSocket.close();
            } catch (IOException ignored) {
            }
            serverSocket = null;
        }
    }

    @Override
    public String toString() {
        return "ServerSocketTransport[" + host + ":" + getPort() + "]";
    }
}
