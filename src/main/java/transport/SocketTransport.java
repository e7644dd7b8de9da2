/*
 * Wraps a TCP socket as a buffered stream transport, built either from an already accepted socket
 * or from a host and port. The accepted-socket constructor sets up 1024-byte buffered streams at
 * once. The host/port constructor only stores settings. openTransport later checks the host and
 * port, sets the read timeout and no-delay, connects, and then wraps the streams. On failure both
 * paths close the socket and throw ProtoWriteException with NOT_OPEN or TIMED_OUT. Writes and
 * flushes come from StreamTransport, while read is overridden to report socket timeouts as
 * TIMED_OUT.
 */
package transport;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * A transport over a TCP socket. Built either from an accepted socket (already open) or from a
 * host and port, which openTransport() connects to within the connect timeout.
 */
public class SocketTransport extends StreamTransport {
    /**
     * Null until openTransport creates it, and null again after close, which lets the same object
     * be opened again.
     */
    public Socket socket;
    public final String host;
    public final int port;
    /**
     * Milliseconds passed to Socket.connect, where 0 means wait without limit; accepted sockets
     * always get 0.
     */
    public final int connectTimeout;
    /** Read timeout in ms (0 = wait for ever); applied to the socket when it opens. */
    public int readTimeout;

    /**
     * For accepted sockets readTimeout stays 0 and setSoTimeout is not called here, so the socket
     * keeps whatever read timeout it already had.
     */
    public SocketTransport(Socket socket) throws ProtoWriteException {
        // Streams are passed as null because they can only be built inside the try below.
        super(null, null);
        this.socket = socket;
        // getInetAddress returns null for an unconnected socket, so host may be null here.
        this.host = socket.getInetAddress() == null ? null : socket.getInetAddress().getHostAddress();
        this.port = socket.getPort();
        this.connectTimeout = 0;
        try {
            // Turns off Nagle's algorithm so small protocol writes are sent without waiting to be
            // coalesced.
            socket.setTcpNoDelay(true);
            this.inputStream = new BufferedInputStream(socket.getInputStream(), 1024);
            this.outputStream = new BufferedOutputStream(socket.getOutputStream(), 1024);
        } catch (IOException e) {
            // The throw leaves the caller no object to close, so the socket is released here
            // first.
            close();
            throw new ProtoWriteException(ProtoWriteException.NOT_OPEN, e);
        }
    }

    public SocketTransport(String host, int port, int connectTimeout, int readTimeout) {
        super(null, null);
        this.host = host;
        this.port = port;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    @Override
    public boolean isOpen() {
        // After close the socket is null, so this reports false without touching a closed socket.
        return socket != null && socket.isConnected() && !socket.isClosed() && inputStream != null;
    }

    @Override
    public void openTransport() throws ProtoWriteException {
        // A second open while connected is refused with ALREADY_OPEN rather than leaking the first
        // socket.
        if (isOpen()) {
            throw new ProtoWriteException(ProtoWriteException.ALREADY_OPEN, "Socket already connected.");
        }
        if (host == null || host.length() == 0) {
            throw new ProtoWriteException(ProtoWriteException.NOT_OPEN, "Cannot open null host.");
        }
        // Only 1 to 65535 are valid TCP ports, so 0 and negative values fail before any socket is
        // made.
        if (port <= 0 || port > 65535) {
            throw new ProtoWriteException(ProtoWriteException.NOT_OPEN, "Invalid port " + port);
        }
        socket = new Socket();
        try {
            // Set before connect so that the first read already obeys it; 0 makes reads block
            // without limit.
            socket.setSoTimeout(readTimeout);
            socket.setTcpNoDelay(true);
            socket.connect(new InetSocketAddress(host, port), connectTimeout);
            inputStream = new BufferedInputStream(socket.getInputStream(), 1024);
            outputStream = new BufferedOutputStream(socket.getOutputStream(), 1024);
        } catch (SocketTimeoutException e) {
            close();
            throw new ProtoWriteException(ProtoWriteException.TIMED_OUT, e);
        } catch (IOException e) {
            close();
            throw new ProtoWriteException(ProtoWriteException.NOT_OPEN, e);
        }
    }

    @Override
    public int read(byte[] buffer, int off, int len) throws ProtoWriteException {
        if (inputStream == null) {
            throw new ProtoWriteException(ProtoWriteException.NOT_OPEN, "Cannot read from null inputStream");
        }
        int n;
        try {
            n = inputStream.read(buffer, off, len);
        } catch (SocketTimeoutException e) {
            throw new ProtoWriteException(ProtoWriteException.TIMED_OUT, e);
        } catch (IOException e) {
            throw new ProtoWriteException(ProtoWriteException.UNKNOWN, e);
        }
        // A read of -1 means the peer closed the connection; it becomes END_OF_FILE, so readAll
        // never sees a negative count.
        if (n < 0) {
            throw new ProtoWriteException(ProtoWriteException.END_OF_FILE);
        }
        return n;
    }

    @Override
    public void close() {
        // Streams are nulled before the socket closes. Closing a Socket also closes its streams,
        // so they are not closed one by one.
        inputStream = null;
        outputStream = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }

    @Override
    public String getPeerName() {
        return host + ":" + port;
    }

    @Override
    public String toString() {
        return "SocketTransport[" + getPeerName() + "]";
    }
}
