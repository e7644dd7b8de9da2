/*
 * Wraps another Transport and runs a text handshake in HTTP/1.0 form on it before any payload
 * flows. A client-mode instance sends a POST request line plus headers in openConnection, then
 * reads the status line and headers and turns a non-200 code into a ProtocolException. A
 * server-mode instance reads and validates the request, checks that the named service is
 * registered locally, records the caller's details and defers its status line until the first
 * write or flush. After the handshake, writes are gathered into a 1470-byte buffer guarded by
 * bufferLock, and reads pass to the delegate. One-shot flags make each side's header exchange run
 * at most once, and an optional associated transport is created from a header and closed along
 * with this one.
 */
package app.cymeren;

import com.onesignal.StringUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import protocol.ProtoWriter;
import rpc.ConfigurationException;
import app.cymeren.core.ConnectionManager;
import app.cymeren.core.ConnectionManager2;
import app.cymeren.core.WhisperLog;
import app.protocol.model.Description;
import app.protocol.model.DeviceInfo;
import app.protocol.model.ServiceHandle;
import app.protocol.model.ServiceKey;
import app.protocol.model.Route;
import app.protocol.model.SecurityLevel;
import channel.ExternalChannel;
import platform.PlatformManager;
import app.errors.ProtocolException;
import transport.ProtoWriteException;
import transport.SocketTransport;
import transport.Transport;

/**
 * Public fields carry the handshake state, so the order of calls matters: the request or response
 * fields are filled by the header methods and read later by assembleDevice, close and the logging
 * calls.
 */
public final class CymeRenTransport extends BaseTransport {
    private static final String TAG = "TCymeRenTransport";
    /**
     * One generator shared by every instance; each constructor call draws the new connection id
     * from it.
     */
    public static final Random random = new Random();
    public String amznDevType;
    /**
     * When true, a server adopts the channel and public keys sent by the client. When false, the
     * constructor tries to fetch an auth token.
     */
    public final boolean useChannelHeaders;
    public String accountHint;
    public String channelName;
    public String connectionId;
    public String connectionMetadata;
    public int connectionVersion;
    /**
     * -1 means unset: the client then omits the read-timeout header, and the server skips applying
     * a timeout.
     */
    public int serverReadTimeout = -1;

    /**
     * Cache filled on the first assembleDevice call and returned unchanged after that.
     */
    public DeviceInfo assembledDevice;
    public DeviceInfo localDevice;
    public String appId;

    /**
     * Secondary transport set by the header exchange on either side. Client openConnection opens
     * it after the response is read, and close closes it before the delegate.
     */
    public Transport associatedTransport;
    public final boolean isClient;
    public String channel;
    /**
     * Becomes true only after the request headers have been written (client) or read (server)
     * without error. isOpen also needs the delegate to be open.
     */
    public final AtomicBoolean open = new AtomicBoolean();
    /**
     * Result of validateHeaders, stored by readRequestHeaders and returned again by
     * validateHeaders on its early-return path.
     */
    public int validatedResult;
    public String remotePubKey;
    public String localPubKey;
    /**
     * Both start true. readResponseHeaders clears responsePending once, and writeResponseHeaders
     * clears writePending but sets it back when the peer has already gone.
     */
    public boolean responsePending, writePending;
    /**
     * On a client, holds the headers parsed from the server's reply. On a server, holds extra
     * headers to send after the status line.
     */
    public HashMap responseHeaders;
    public StringBuilder requestBuilder;
    /**
     * -1 means no status has been chosen yet; writeResponseHeaders then sends 200.
     */
    public int responseCode;
    /**
     * Holds bufferCount pending bytes at offsets 0 to bufferCount-1. Read and change it only while
     * holding bufferLock.
     */
    public byte[] buffer;
    public int bufferCount;
    public final Object bufferLock = new Object();
    public String serviceHash;
    public Description serviceInfo;
    public String protocolName;
    public ProtoWriter protocol;
    public boolean directAppConn;

    //direct application connection info
    public String directAppConnInfo;

    /**
     * Only tested for null here: the request carries extra provider headers only when it is set,
     * and validateHeaders uses it for its early return.
     */
    public Object authToken;
    public final DeviceInfo remoteDevice;

    @Override
    public final String getPeerName() {
        return delegate.getPeerName();
    }

    /**
     * Null sInfo or info is replaced with an empty placeholder, so the header code can dereference
     * serviceInfo and localDevice without checks. A server instance overwrites both from the
     * request.
     */
    public CymeRenTransport(Transport delegate, String channelName, Description sInfo, DeviceInfo info, DeviceInfo remoteDevice, boolean isClient, String channel, String protocol, boolean useChannels,
                                String serviceHash, int connectionVersion, String connectionMetadata, String accountHint, String amznDevType) {
        super(delegate);
        this.channelName = channelName;
        serviceInfo = sInfo;
        if (serviceInfo == null) {
            serviceInfo = new Description(null, 0, (short) -1);
        }
        protocolName = protocol;
        this.protocol = null;
        localDevice = info;
        if (localDevice == null) {
            localDevice = new DeviceInfo();
        }
        // Only a client sends its app id; a server fills appId from the incoming request instead.
        if (isClient) {
            appId = PlatformManager.getInstance().getAppPackage();
        }
        this.remoteDevice = remoteDevice;
        this.delegate = delegate;
        this.isClient = isClient;
        this.channel = channel;
        responsePending = true;
        writePending = true;
        responseHeaders = null;
        requestBuilder = null;
        open.set(false);
        responseCode = -1;
        this.useChannelHeaders = useChannels;
        buffer = new byte[1470];
        bufferCount = 0;
        // Yields a decimal string from "0" to "8191". On a server, readRequestHeaders replaces it
        // with the id the client sent.
        connectionId = String.valueOf(random.nextInt(8192));
        this.serviceHash = serviceHash;
        this.connectionVersion = connectionVersion;
        this.connectionMetadata = connectionMetadata;
        this.accountHint = accountHint;
        this.amznDevType = amznDevType;
        this.validatedResult = 0;
        this.assembledDevice = null;
        // Fetches a token only when a provider service is registered and channel headers are off.
        // If the fetch fails, the error is logged and authToken stays null.
        if (!useChannelHeaders && PlatformManager.getInstance().hasService(AuthTokenProvider.class)) {
            AuthTokenProvider atp = PlatformManager.getInstance().getService(AuthTokenProvider.class);
            try {
                this.authToken = atp.getToken();
            } catch (ProtoWriteException ex) {
                WhisperLog.error(TAG, "Error getting authToken", ex);
            }
        }

        WhisperLog.debug(TAG, "Created TCymeRenTransport.  Token?" + Boolean.toString(authToken != null), null);

    }

    /**
     * Builds the exception without throwing it, so the caller decides whether to throw. For
     * example, 503 becomes error 1002, 506 and 507 both become 1013, and any code not listed, such
     * as 302, becomes -1 with a generic message.
     */
    public static ProtocolException responseCodeToException(int responseCode) {
        ProtocolException ex;
        int errorCode;
        String errorMsg;

        if (responseCode == 400) {
            errorCode = 650;
            errorMsg = "Sever unable to parse connection request";
        } else if (responseCode == 501) {
            errorCode = 605;
            errorMsg = "Server unable to use specified connection protocols";
        } else if (responseCode == 503) {
            errorCode = 1002;
            errorMsg = "Server busy. Doesn't accept new connections";
        } else if (responseCode == 504) {
            errorCode = 1001;
            errorMsg = "WP Core busy. Doesn't accept new connections";
        } else if (responseCode == 404) {
            errorCode = 1003;
            errorMsg = "Remote service can't be found or started.";
        } else if (responseCode == 500) {
            errorCode = 1004;
            errorMsg = "Remote service internal error";
        } else if (responseCode == 401) {
            errorCode = 1005;
            errorMsg = "Remote device authentication error";
        } else if (responseCode == 505) {
            errorCode = 1008;
            errorMsg = "Caller device can't be found on remote device";
        } else if (responseCode == 506 || responseCode == 507) {
            errorCode = 1013;
            errorMsg = "Failed to get direct application connection";
        } else {
            errorCode = -1;
            errorMsg = "Unknown error returned from server";
        }
        ex = new ProtocolException(errorCode, errorMsg);
        return ex;
    }

    /**
     * The delegate is opened first, even when this layer is already open, so a repeated call can
     * reopen a closed delegate. The header exchange then runs only once.
     */
    public final void openConnection() throws ProtoWriteException {
        if (!delegate.isOpen()) {
            delegate.openTransport();
        }

        // Returning here stops a second call from resending the request or rereading headers over
        // a live connection.
        if (open.get()) {
            return;
        }

        // A ProtocolException passes through unchanged so its error code survives. A
        // ConfigurationException is wrapped into a ProtoWriteException.
        if (isClient) {
            try {
                writeRequestHeaders();
            } catch (ProtocolException ptEx) {

                throw ptEx;
            } catch (ConfigurationException nEx) {
                WhisperLog.warn(TAG, "Open Failure", nEx);
                ProtoWriteException twEx = new ProtoWriteException(nEx);
                throw twEx;
            }
        } else {
            try {
                readRequestHeaders();
            } catch (ProtocolException protoEx) {

                throw protoEx;
            } catch (ConfigurationException nEx) {
                WhisperLog.error(TAG, "Server open error", nEx);
                ProtoWriteException owEx = new ProtoWriteException(nEx);

                throw owEx;
            }
        }

        // The flag must be set before readResponseHeaders, which throws a type-1
        // ProtoWriteException when isOpen is false. The associated transport is opened only
        // afterwards, because reading the response is what creates it.
        open.set(true);
        if (isClient) {
            readResponseHeaders();
            if (associatedTransport != null) {
                associatedTransport.openTransport();
            }
        }
    }

    @Override
    public final void openTransport() throws ProtoWriteException {
        openConnection();
    }

    @Override
    public final boolean isOpen() {
        return (open.get() && delegate.isOpen());
    }

    @Override
    public final void close() {
        // Close the connection
        if (!isOpen()) {
            return;
        }
        // Pending buffered bytes go out first. The finally block closes the associated transport
        // and the delegate even when the flush fails, and a flush error is only logged.
        try {
            flush();
        } catch (ProtoWriteException owEx) {
            WhisperLog.error(TAG, "Exception when flushing", owEx);
        } finally {
            if (associatedTransport != null) {
                associatedTransport.close();
            }

            delegate.close();
        }
        WhisperLog.info(TAG, String.format("Closing connection for Service: %s on Device %s isClient: %s Connection Id: %s Channel: %s", serviceInfo.sid, (this.remoteDevice == null) ? "null" : this.remoteDevice.uuid, isClient, connectionId, channel), null);
    }

    @Override
    public final int read(byte[] buffer, int off, int len) throws ProtoWriteException {
        readResponseHeaders();
        return delegate.read(buffer, off, len);
    }

    /**
     * Same header step as read, so the peeked bytes belong to the payload and not to the status
     * line.
     */
    public final int peek(byte[] buffer, int off) throws ProtoWriteException {
        readResponseHeaders();
        return delegate.peek(buffer, off);
    }

    @Override
    public final void write(byte[] buffer, int off, int len) throws ProtoWriteException {
        if (!isOpen()) {
            WhisperLog.info(TAG, "Transport not open, and writing", null);
        }

        // A server's status line must go out before any payload. A false result means the client
        // has gone, and the data is dropped silently.
        if (!writeResponseHeaders()) {
            return;
        }

        synchronized (bufferLock) {
            // A chunk larger than the whole buffer skips buffering. Pending bytes are flushed
            // first so the stream keeps its order.
            if (len > 1470) {
                flushBuffer();
                delegate.write(buffer, off, len);
                return;
            }
            // Example: with 1000 bytes pending and len 600, 1600 exceeds 1470, so the 1000 bytes
            // are sent and the 600 land at offset 0.
            if (bufferCount + len > 1470) {
                flushBuffer();
            }
            System.arraycopy(buffer, off, this.buffer, bufferCount, len);
            bufferCount += len;
        }
    }

    /**
     * Sends the pending bytes in one delegate write and leaves the delegate's own flush to the
     * caller.
     */
    public final void flushBuffer() throws ProtoWriteException {
        synchronized (bufferLock) {
            if (bufferCount <= 0) {
                return;
            }
            delegate.write(buffer, 0, bufferCount);

            // A fresh array replaces the sent one instead of the old one being reused.
            buffer = new byte[1470];
            bufferCount = 0;
        }
    }

    @Override
    public final void flush() throws ProtoWriteException {
        if (!writeResponseHeaders()) {
            return;
        }

        flushBuffer();

        // Skipping the flush when the delegate is closed avoids a call on a dead stream after the
        // buffered write.
        if (delegate.isOpen()) {
            try {
                delegate.flush();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Parses "Name:value" lines starting at off and puts them into headers. A later duplicate name
     * replaces the earlier value. Example: "Key: val\r\n" stores "Key" mapped to "val".
     */
    public static void parseHeaders(String allHeaders, HashMap headers, int off) {
        String lastRead = null;
        int state = 0;
        int start = 0;
        char lastCh = 0;

        for (int x = off; x < allHeaders.length(); x++) {
            char ch = allHeaders.charAt(x);
            switch (state) {
                // State 0 skips leading spaces before a header name.
                case 0: {
                    if (ch != ' ') {
                        start = x;
                        state = 1;
                    }
                    break;
                }
                // State 1 collects the name up to the colon. Spaces before the colon stay part of
                // the name, so "Key :v" stores "Key ".
                case 1: {
                    if (ch == ':') {
                        lastRead = allHeaders.substring(start, x);
                        start = -1;
                        state = 2;
                    }
                    break;
                }
                // State 2 skips spaces after the colon. A CR right away stores an empty string as
                // the value.
                case 2: {
                    if (ch == '\r') {
                        headers.put(lastRead, "");
                        state = 4;
                    } else if (ch != ' ') {
                        start = x;
                        state = 3;
                    }
                    break;
                }
                // State 3 collects the value up to CR, keeping any trailing spaces. A last line
                // with no CR is never stored.
                case 3: {
                    if (ch == '\r') {
                        String val = allHeaders.substring(start, x);
                        headers.put(lastRead, val);
                        state = 4;
                    }
                    break;
                }
                // State 4 waits for the LF that follows the CR. Only then does a new header name
                // begin.
                case 4: {
                    if (lastCh == '\r' && ch == '\n') {
                        // done reading this header line
                        state = 0;
                        start = -1;
                    }
                    break;
                }
            }
            lastCh = ch;
        }
    }

    /**
     * Synchronized so that concurrent write and flush calls send the status line once. It returns
     * true when payload may follow and false when the peer has already gone.
     */
    public final synchronized boolean writeResponseHeaders() throws ProtoWriteException {
        if (writePending) {
            writePending = false;
            // A client sends no response block, so clearing the flag is enough and the writer may
            // proceed.
            if (isClient) {
                return true;
            }

            // A status left unset by the time output starts counts as success.
            if (responseCode == -1) {
                responseCode = 200;
            }
            final StringBuilder allHeaders = new StringBuilder(256);
            allHeaders.append("HTTP/");
            allHeaders.append("1.0");
            allHeaders.append(' ');
            allHeaders.append(responseCode);
            allHeaders.append(' ');
            // Example: 401 produces the line "HTTP/1.0 401 Fail". Only 200 gets "OK".
            allHeaders.append((responseCode == 200) ? "OK" : "Fail");
            allHeaders.append('\r');
            allHeaders.append('\n');
            // Each header is written as "key:value" followed by CRLF. A blank CRLF line then ends
            // the block, which the client's header reader looks for.
            if (responseHeaders != null && responseHeaders.size() != 0) {
                Set set = responseHeaders.entrySet();
                Iterator iterator = set.iterator();
                while (iterator.hasNext()) {
                    Map.Entry me = (Map.Entry) iterator.next();
                    allHeaders.append((String) me.getKey());
                    allHeaders.append(':');
                    allHeaders.append((String) me.getValue());
                    allHeaders.append('\r');
                    allHeaders.append('\n');
                }
            }
            allHeaders.append('\r');
            allHeaders.append('\n');

            try {
                Transport base = this.delegate;
                // Headers must go straight to the raw stream. A wrapped CymeRenTransport would
                // buffer them and try to send its own headers first.
                if (base instanceof CymeRenTransport) {
                    throw new ConfigurationException("Must use base layer transport for reading and writing response headers");
                }
                String headerText = allHeaders.toString();
                try {
                    // The limit counts characters before UTF-8 encoding, so the byte count can be
                    // larger for text outside ASCII.
                    if (headerText.length() > 8192) {
                        throw new ConfigurationException("String write contains more than max chars. Size:" + headerText.length() + ". Max:8192");
                    }
                    byte[] bytes = headerText.getBytes("UTF-8");
                    base.write(bytes, 0, bytes.length);
                } catch (UnsupportedEncodingException ueEx) {
                    throw new ConfigurationException("JVM does not support UTF-8");
                }

                this.delegate.flush();

            } catch (ProtoWriteException owEx) {
                // Types 0 and 1 are treated as the peer having gone. The flag is restored so a
                // later call tries again, and false tells the caller to drop its data. Any other
                // type propagates.
                if (owEx.type != 0 && owEx.type != 1) {
                    throw owEx;
                } else {
                    // Client already disconnected
                    WhisperLog.debug(TAG, "Unable to write accept message back to client. This is a normal condition if client sent a one-way communication and dropped the connection.", null);
                    writePending = true;
                    return false;
                }
            } catch (ConfigurationException eex) {
                ProtoWriteException owEx = new ProtoWriteException(eex);
                throw owEx;
            }
        }
        return true;
    }

    /**
     * A null value leaves the header out entirely, which is how the optional fields below are
     * skipped.
     */
    public static void appendHeader(StringBuilder s, String key, String val) {
        if (val == null) {
            return;
        }
        // Dropping a value that contains CRLF stops it from ending the header line and adding
        // lines of its own.
        int x = val.indexOf("\r\n");
        if (x != -1) {
            // There is a dangerous CRLF, don't concatenate the string
            WhisperLog.error(TAG, "Attempted inserting invalid header (contains CRLF)- " + key + ":" + val, null);
        } else {
            s.append(key);
            s.append(":");
            s.append(val);
            s.append("\r\n");
        }
    }

    /**
     * Opens its own connection manager and closes it in the finally block on every path, including
     * success and a missing service.
     */
    public static void verifyService(String sid) throws ProtoWriteException {
        ConnectionManager<ServiceKey, ServiceHandle> cm = ConnectionManager2.createConnectionManager();
        try {
            // Looks up the services registered for the local device and matches the first whose
            // sid equals the requested one.
            Iterator<Description> i = cm.connect().getServicesByDevice(ConnectionManager2.getLocalDevice()).iterator();
            while (i.hasNext()) {
                Description sInfo = i.next();
                if (sid.equals(sInfo.sid)) {
                    checkEncryption(sInfo);
                    return;
                }
            }
            // Thrown inside the try and rethrown unchanged by the next catch, so the "not found"
            // message is kept.
            throw new ProtoWriteException("Verification failed. Service not found:" + sid);
        } catch (ProtoWriteException e) {
            throw e;
        } catch (ConfigurationException e) {
            throw new ProtoWriteException("Verification failed. Registrar not reachable for:" + sid, e);
        } finally {
            cm.close();
        }
    }

    /**
     * Used on both sides: the client calls it before sending its request, and the server calls it
     * through verifyService. A throw here ends the handshake.
     */
    public static void checkEncryption(Description sInfo) throws ProtoWriteException {
        if (androidx.activity.p.hasFlag(sInfo.security, SecurityLevel.ENCRYPTED)) {
            throw new ProtoWriteException("Cannot allow service requiring encryption over unsecure port.  Service:" + sInfo.sid);
        }
    }

    /**
     * Builds the request in requestBuilder, starting with the line "POST /cymeren HTTP/1.0".
     * readRequestHeaders searches for the same prefix. Null values are left out by appendHeader.
     */
    public final void writeRequestHeaders() throws ConfigurationException {
        requestBuilder = new StringBuilder();
        requestBuilder.append("POST /cymeren ");
        requestBuilder.append("HTTP/");
        requestBuilder.append("1.0");
        requestBuilder.append("\r\n");
        appendHeader(requestBuilder, "x-amzn-dev-uuid", localDevice.uuid);
        appendHeader(requestBuilder, "x-amzn-dev-name", localDevice.friendlyName);
        appendHeader(requestBuilder, "x-amzn-dev-type", String.valueOf(localDevice.deviceType));
        appendHeader(requestBuilder, "x-amzn-dev-version", String.valueOf(localDevice.extProtocolVersion));
        appendHeader(requestBuilder, "x-amzn-cli-app-id", appId);
        appendHeader(requestBuilder, "x-amzn-svc-uuid", serviceInfo.sid);
        appendHeader(requestBuilder, "x-amzn-svc-version", Short.toString(serviceInfo.version));
        // Left out when null or "bp". A server that gets no protocol header keeps its protocol
        // unset.
        if (protocolName != null && !"bp".equals(protocolName)) {
            appendHeader(requestBuilder, "x-amzn-protocol", protocolName);
        }
        // The provider's extra headers are appended as raw text without appendHeader's CRLF check,
        // so they must already be complete CRLF-terminated lines.
        if (authToken != null && PlatformManager.getInstance().hasService(AuthTokenProvider.class)) {
            AuthTokenProvider atp = PlatformManager.getInstance().getService(AuthTokenProvider.class);
            String extraHeaders = atp.getHeaders();
            WhisperLog.debug(TAG, "Extra Headers:" + extraHeaders, null);
            requestBuilder.append(extraHeaders);
        }
        // Keys are sent only as a pair; a server copies them only when both arrive and channel
        // headers are on.
        if (!StringUtil.isEmpty(localPubKey) && !StringUtil.isEmpty(remotePubKey)) {
            appendHeader(requestBuilder, "x-amzn-loc-pub-key", localPubKey);
            appendHeader(requestBuilder, "x-amzn-rem-pub-key", remotePubKey);
        }
        if (channel != null) {
            appendHeader(requestBuilder, "x-amzn-channel", channel);
        }

        if (channelName != null) {
            appendHeader(requestBuilder, "x-amzn-assoc-trans-id", channelName);
        }
        appendHeader(requestBuilder, "x-amzn-connection-id", connectionId);
        appendHeader(requestBuilder, "x-amzn-connection-version", String.valueOf(connectionVersion));
        appendHeader(requestBuilder, "x-amzn-connection-metadata", connectionMetadata);

        appendHeader(requestBuilder, "x-amzn-svc-hash", serviceHash);
        appendHeader(requestBuilder, "x-amzn-account-hint", accountHint);
        appendHeader(requestBuilder, "x-amzn-amzn-dev-type", amznDevType);

        // Sends the text "true". The server reads it back with Boolean.parseBoolean.
        if (directAppConn) {
            appendHeader(requestBuilder, "x-amzn-app-conn", (new Boolean(true)).toString());
        }

        // The server applies this value only when its delegate is a SocketTransport.
        if (serverReadTimeout != -1) {
            appendHeader(requestBuilder, "x-amzn-ser-read-timeout", Integer.toString(serverReadTimeout));
        }
        WhisperLog.info(TAG, String.format("Initiating connection to Service: %s Connection Id: %s Channel: %s on Device: %s", serviceInfo.sid, connectionId, channel, (this.remoteDevice == null) ? "null" : this.remoteDevice.uuid), null);
        requestBuilder.append("\r\n");
        // Runs after the request is built but before any byte is written, so a rejected service
        // sends nothing to the peer.
        checkEncryption(this.serviceInfo);
        Transport base = this.delegate;
        if (base instanceof CymeRenTransport) {
            throw new ConfigurationException("Must use base layer transport for reading and writing connection headers");
        }
        String allHeaders = requestBuilder.toString();
        try {
            // Same 8192-character limit that the server applies to its response block.
            if (allHeaders.length() > 8192) {
                throw new ConfigurationException("String write contains more than max chars. Size:" + allHeaders.length() + ". Max:8192");
            }
            byte[] bytes = allHeaders.getBytes("UTF-8");
            base.write(bytes, 0, bytes.length);
        } catch (UnsupportedEncodingException ueEx) {
            throw new ConfigurationException("JVM does not support UTF-8");
        }
        delegate.flush();
        WhisperLog.debug(TAG, "headers written", null);
    }

    /**
     * Throws a type-1 ProtoWriteException when not open. It runs its body once per connection,
     * guarded by responsePending.
     */
    public final void readResponseHeaders() throws ProtoWriteException {
        if (!isOpen()) {
            throw new ProtoWriteException(1);
        }

        // The flag is cleared before any parsing. A parse failure is therefore not retried on the
        // next read.
        if (!responsePending) {
            return;
        }
        responsePending = false;

        // A server has no response to read; its request was already consumed by
        // readRequestHeaders.
        if (!isClient) {
            return;
        }

        responseHeaders = new HashMap();
        String allHeaders;
        try {
            Transport base = this.delegate;
            if (base instanceof CymeRenTransport) {
                throw new ConfigurationException("Must use base layer transport for reading and writing response headers");
            }
            // Reads raw bytes up to the blank-line splitter. The payload after it stays in the
            // delegate for later reads.
            allHeaders = new HeaderReader(base).readToSplitter();
        } catch (HeaderParseException ex) {
            WhisperLog.error(TAG, "Failed reading response header in HTTP. First byte: " + (int) ex.firstByte, null);
            ProtoWriteException owEx = new ProtoWriteException(ex);
            throw owEx;
        } catch (ProtocolException ptEx) {
            throw ptEx;
        } catch (ProtoWriteException owEx) {
            throw owEx;
        } catch (ConfigurationException eex) {
            ProtoWriteException owEx = new ProtoWriteException(eex);
            throw owEx;
        }

        // Stays 400 when the status line is missing or malformed. The client then fails with error
        // 650.
        int code = 400;
        // Example: "HTTP/1.0 200 OK\r\nKey: v\r\n\r\n" gives responseStart 8, codeStart 9 and
        // responseEnd 12, so the code is 200. The header lines then parse from index 17.
        if (allHeaders.startsWith("HTTP/")) {
            int responseStart = allHeaders.indexOf(' ', 5);
            if (responseStart != -1) {
                int codeStart = responseStart + 1;
                int responseEnd = codeStart;
                while (true) {
                    if (responseEnd < allHeaders.length()) {
                        char ch = allHeaders.charAt(responseEnd);
                        if (ch != ' ' && ch != '\r' && ch != '\n') {
                            responseEnd++;
                            continue;
                        }
                        try {
                            // The code ends at the first space, CR or LF. A code of -1 is logged
                            // and the default of 400 is kept.
                            int correctCode = Integer.parseInt(allHeaders.substring(codeStart, responseEnd));
                            if (correctCode == -1) {
                                WhisperLog.error(TAG, "Invalid response code in response header.", null);
                            } else {
                                code = correctCode;
                            }
                        } catch (NumberFormatException e) {
                            WhisperLog.error(TAG, "Failed to parse int!! :" + allHeaders.substring(codeStart, responseEnd), null);
                            break;
                        }
                    }
                    // Skips the rest of the status line. A block with no CRLF after the first
                    // space cannot hold any headers and is rejected with 604.
                    int end = allHeaders.indexOf("\r\n", responseStart);
                    if (end == -1) {
                        throw new ProtocolException(604, "Invalid header format.");
                    }
                    end += 2;
                    parseHeaders(allHeaders, responseHeaders, end);
                    break;
                }
            }
        }

        responseCode = code;

        WhisperLog.debug(TAG, "First read of Client. Resp=" + Integer.toString(responseCode) + ", remote?" + (delegate instanceof SocketTransport), null);

        // Example: a 404 reply is thrown as error 1003, and the header checks below are skipped.
        if (responseCode != 200) {
            throw responseCodeToException(responseCode);
        }

        //Check if we need to create associated transport
        if (channelName != null) {
            final String response = (String) this.responseHeaders.get("x-amzn-assoc-trans-port");
            if (!StringUtil.isEmpty(response)) {
                ExternalChannel factory = PlatformManager.getInstance().getChannel(channelName);
                if (factory == null) {
                    throw new ProtoWriteException("Could not find factory for channel :" + channelName);
                }
                Route route = factory.parseRoute(response);
                WhisperLog.debug("TTransportManager", "Route obtained from channel :" + channelName + " is :" + route, null);
                TransportConfig.TransportConfigBuilder builder = new TransportConfig.TransportConfigBuilder();
                builder.route = route;
                builder.flags = 0;
                builder.mode = 0;
                final Transport transport = factory.createTransport(new TransportConfig(builder));
                if (transport == null) {
                    throw new ProtoWriteException("Could not create transport for channel :" + channelName);
                }
                associatedTransport = transport;
                WhisperLog.info(TAG, new StringBuilder("Response associated transport info :").append(response)
                        .append(". Associated transport :").append(associatedTransport).toString(), null);
            }
        }

        //Checking if direct connection has been granted
        if (directAppConn) {
            // A missing or empty grant header just ends the method. directAppConnInfo then stays
            // unset and no error is raised.
            final String response = (String) this.responseHeaders.get("x-amzn-app-conn-info");
            if (StringUtil.isEmpty(response)) {
                return;
            }
            directAppConnInfo = response;
            WhisperLog.info(TAG, "Response got for the direct application connection: " + directAppConnInfo, null);
        }
    }

    /**
     * Builds and caches a DeviceInfo for the peer from localDevice, which a server has overwritten
     * with the caller's details. Later calls return the same object even if the fields have
     * changed.
     */
    public final DeviceInfo assembleDevice() {
        if (this.assembledDevice == null) {
            DeviceInfo device = this.localDevice;
            // Having a <null> UUID is illegal. Blow up.
            if (device.uuid == null) {
                // A null uuid throws IllegalStateException, which is unchecked and not declared by
                // the method.
                throw new IllegalStateException("Cannot assemble device with a null UUID");
            }

            this.assembledDevice = new DeviceInfo();
            this.assembledDevice.uuid = device.uuid;
            this.assembledDevice.accountHint = this.accountHint;
            this.assembledDevice.friendlyName = device.friendlyName;
            this.assembledDevice.setExtProtocolVersion(device.extProtocolVersion);
            // An empty service hash marks a peer whose extra connection headers were missing or
            // discarded. The device then gets only uuid, account hint, name and protocol version,
            // with no routes or device type.
            if (StringUtil.isEmpty(serviceHash)) {
                WhisperLog.debug(TAG, "Connection from an older device. Cannot assemble device from header", null);
            } else {
                final ExternalChannel factory = PlatformManager.getInstance().getChannel(channel);
                if (factory != null) {
                    // A route is built from the client's connection metadata and the live
                    // delegate. The map stays empty when the factory returns null, and routes are
                    // left unset when the channel has no factory.
                    final Route route = factory.buildRoute(connectionMetadata, delegate);
                    HashMap<String, Route> routes = new HashMap<String, Route>();
                    if (route != null) {
                        routes.put(channel, route);
                    }
                    this.assembledDevice.routes = routes;
                }
                this.assembledDevice.setDeviceType(device.deviceType);
                androidx.activity.p.setAdditionalData(this.assembledDevice, this.amznDevType);
            }
        }

        return this.assembledDevice;
    }

    /**
     * The server-side handshake reads the request, validates it, records the caller's details and
     * sets up any protocol or associated transport. Any failure that sends a status back to the
     * client uses writeResponseHeaders.
     */
    public final void readRequestHeaders() throws ProtoWriteException, AuthenticationException {
        String allHeaders;
        HashMap<String, String> requestHeaders = new HashMap<String, String>(10);
        try {
            Transport base = this.delegate;
            if (base instanceof CymeRenTransport) {
                throw new ConfigurationException("Must use base layer transport for reading and writing connection headers");
            }
            allHeaders = new RequestHeaderReader(base).readToSplitter();

            // Cleared so that later reads on this server pass straight to the delegate and do not
            // try to parse a response.
            responsePending = false;

        } catch (HeaderParseException hpEx) {
            responseCode = 400;
            writeResponseHeaders();
            ProtoWriteException owEx = new ProtoWriteException(hpEx);
            throw owEx;
        } catch (ProtoWriteException owEx) {
            if (owEx.type == 5) {
                throw new ProtocolException(699, "Remote side has terminated connection prematurely");
            }
            throw new ProtoWriteException(owEx);
        } catch (ConfigurationException eex) {
            ProtoWriteException owEx = new ProtoWriteException(eex);
            throw owEx;
        }
        // When the request line is missing, every field below stays null. The required-field check
        // then answers 400 and throws error 650.
        final int responseStart = allHeaders.indexOf("POST /cymeren ");
        int responseEnd;
        String deviceUuid = null;
        String serviceUuid = null;
        String deviceName = null;
        String deviceType = null;
        String channel = null;
        String channelName = null;
        String protocol = null;
        String locPubKey = null;
        String remPubKey = null;
        String devVersion = null;
        String appConn = null;
        String serverReadTimeoutStr = null;

        if (responseStart != -1 && ((responseEnd = responseStart + "POST /cymeren ".length()) != -1)) {
            int end = allHeaders.indexOf("\r\n", responseEnd);
            if (end == -1) {
                throw new ProtocolException(604, "Invalid header format.");
            }
            end += 2;
            parseHeaders(allHeaders, requestHeaders, end);
            connectionId = (String) requestHeaders.get("x-amzn-connection-id");
            WhisperLog.info(TAG, String.format("Incoming connection from Device: %s to Service: %s  Connection Id: %s Channel: %s", requestHeaders.get("x-amzn-dev-uuid"), requestHeaders.get("x-amzn-svc-uuid"), connectionId, requestHeaders.get("x-amzn-channel")), null);
            // Any failure in validation, including the AuthenticationException, is answered with
            // 401 and then rethrown.
            try {
                validatedResult = validateHeaders(requestHeaders);
            } catch (Exception heEx) {
                WhisperLog.warn(TAG, "Exception validating headers:", heEx);
                responseCode = 401;
                writeResponseHeaders();
                throw heEx;
            }
            serviceUuid = (String) requestHeaders.get("x-amzn-svc-uuid");

            deviceName = (String) requestHeaders.get("x-amzn-dev-name");

            deviceUuid = (String) requestHeaders.get("x-amzn-dev-uuid");
            deviceType = (String) requestHeaders.get("x-amzn-dev-type");
            devVersion = (String) requestHeaders.get("x-amzn-dev-version");
            appId = (String) requestHeaders.get("x-amzn-cli-app-id");
            channel = (String) requestHeaders.get("x-amzn-channel");
            locPubKey = (String) requestHeaders.get("x-amzn-loc-pub-key");
            remPubKey = (String) requestHeaders.get("x-amzn-rem-pub-key");
            protocol = (String) requestHeaders.get("x-amzn-protocol");
            channelName = (String) requestHeaders.get("x-amzn-assoc-trans-id");
            serviceHash = (String) requestHeaders.get("x-amzn-svc-hash");
            connectionMetadata = (String) requestHeaders.get("x-amzn-connection-metadata");
            accountHint = (String) requestHeaders.get("x-amzn-account-hint");
            amznDevType = (String) requestHeaders.get("x-amzn-amzn-dev-type");
            appConn = (String) requestHeaders.get("x-amzn-app-conn");

            String connectionVersionStr = (String) requestHeaders.get("x-amzn-connection-version");
            serverReadTimeoutStr = (String) requestHeaders.get("x-amzn-ser-read-timeout");
            // A version that is not a number discards the hash, metadata, account hint and device
            // type. assembleDevice then takes its older-device branch.
            if (connectionVersionStr != null) {
                try {
                    connectionVersion = Integer.valueOf(connectionVersionStr);
                } catch (NumberFormatException ne) {
                    WhisperLog.error(TAG, "Could not parse Connection Info Version. Info from this connection will not be used :" + ne.getMessage(), null);
                    serviceHash = null;
                    connectionMetadata = null;
                    accountHint = null;
                    amznDevType = null;
                }
            }

            // The timeout is applied only on a server, only when it is not -1 and only over a
            // SocketTransport. The field and the live socket both receive it.
            if (serverReadTimeoutStr != null) {
                try {
                    int serverReadTimeout = Integer.valueOf(serverReadTimeoutStr);
                    if (!this.isClient && serverReadTimeout != -1 && this.delegate instanceof SocketTransport) {
                        WhisperLog.info(TAG, "Setting the read timeout on server: " + serverReadTimeout, null);
                        SocketTransport socketTransport = (SocketTransport) this.delegate;
                        socketTransport.readTimeout = serverReadTimeout;
                        try {
                            socketTransport.socket.setSoTimeout(serverReadTimeout);
                        } catch (SocketException se) {
                            se.printStackTrace();
                        }
                    }
                } catch (NumberFormatException nfe) {
                    WhisperLog.warn(TAG, "Ignoring invalid serverReadTimeoutStr=" + serverReadTimeoutStr, null);
                }
            }
        }
        // These four headers are required. Without any one of them the client gets 400, and error
        // 650 carries the connection id.
        if (serviceUuid == null || deviceName == null || deviceUuid == null || deviceType == null) {
            responseCode = 400;
            writeResponseHeaders();
            throw new ProtocolException(650, String.format("Bad request for Connection Id: %s", connectionId));
        }

        WhisperLog.info(TAG, new StringBuilder("Connection accepted for: sid: ").append(serviceUuid).append(" UUID: ").append(deviceUuid).append(" APPID: ").append(appId).append(" Device Type: ").append(deviceType).append(" Connection Id: ").append(connectionId).append(" Channel: ").append(channel).toString(), null);

        // A service that is not registered, or that needs encryption, is answered with 401 and the
        // exception is rethrown.
        try {
            verifyService(serviceUuid);
        } catch (Exception heEx) {
            responseCode = 401;
            writeResponseHeaders();
            throw heEx;
        }

        // We're good to go
        responseCode = 200;

        // Create a local structure with the received headers
        serviceInfo.sid = serviceUuid;

        // On a server, localDevice is overwritten with the caller's identity. This is the object
        // assembleDevice copies from.
        final DeviceInfo deviceInfo = localDevice;
        deviceInfo.uuid = deviceUuid;
        deviceInfo.friendlyName = deviceName;
        deviceInfo.setDeviceType(Integer.parseInt(deviceType));
        if (devVersion != null) {
            deviceInfo.setExtProtocolVersion(Integer.parseInt(devVersion));
        }

        this.channelName = channelName;
        // The server creates and opens the associated transport itself, then returns its
        // connection info in the response header that a client's readResponseHeaders looks for.
        if (channelName != null) {
            final ExternalChannel factory = PlatformManager.getInstance().getChannel(channelName);
            if (factory == null) {
                throw new ProtoWriteException("Could not find factory for channel :" + channelName);
            }
            TransportConfig.TransportConfigBuilder builder = new TransportConfig.TransportConfigBuilder();
            builder.flags = 0;
            builder.mode = 0;
            final Transport transport = factory.createTransport(new TransportConfig(builder));
            if (transport == null) {
                throw new ProtoWriteException("Could not create transport for channel :" + channelName);
            }
            transport.openTransport();
            final String response = factory.getConnectionInfo(transport);
            if (response == null) {
                throw new ProtoWriteException("Could not create connection info for channel :" + channelName);
            }
            associatedTransport = transport;
            WhisperLog.info(TAG, new StringBuilder("Associated transport requested :").append(channelName).append(". Associated transport :")
                    .append(associatedTransport).append(": string :").append(response).toString(), null);
            // An empty info string still keeps the transport but sends no header, so the client
            // creates no associated transport of its own.
            if (!StringUtil.isEmpty(response)) {
                if (responseHeaders == null) {
                    responseHeaders = new HashMap(1);
                }
                responseHeaders.put("x-amzn-assoc-trans-port", response);
            }
        }
        // An unknown protocol name is answered with 501 and thrown as error 605. Without the
        // header, protocol stays null.
        if (protocol != null) {
            protocolName = protocol;
            this.protocol = ConnectionManager2.createProtocol(protocol, this);
            if (this.protocol == null) {
                this.responseCode = 501;
                this.writeResponseHeaders();
                throw new ProtocolException(605, "Unsupported Protocol: " + protocolName);
            }
        }

        // The client's channel and public key pair are adopted only when this instance allows
        // channel headers, and the keys only as a complete pair.
        if (useChannelHeaders) {
            if (!StringUtil.isEmpty(channel)) {
                this.channel = channel;
            }
            if (!StringUtil.isEmpty(locPubKey) && !StringUtil.isEmpty(remPubKey)) {
                localPubKey = locPubKey;
                remotePubKey = remPubKey;
            }
        }
        // Only "true" in any letter case turns on direct application connection. Any other value
        // turns it off.
        if (appConn != null) {
            directAppConn = Boolean.parseBoolean(appConn);
        }
    }

    /**
     * Returns 0 when no auth token provider is registered. With a provider, it returns the stored
     * validatedResult only when a token is held and channel headers are on; in all other cases it
     * throws AuthenticationException.
     */
    public final int validateHeaders(HashMap<String, String> headers) throws ProtocolException, AuthenticationException {
        int success = 0;

        final String serviceUuid = (String) headers.get("x-amzn-svc-uuid");
        if (serviceUuid == null) {
            throw new ProtocolException(602, "Invalid ServiceID in header");
        }

        final String deviceUuid = (String) headers.get("x-amzn-dev-uuid");
        if (deviceUuid == null) {
            throw new ProtocolException(603, "Invalid Device UUID in header");
        }

        // The version header is optional, but when present it must parse as a short. For example,
        // "40000" is out of range and gives error 601.
        final String deviceVersion = (String) headers.get("x-amzn-svc-version");
        if (headers.containsKey("x-amzn-svc-version")) {
            try {
                Short.valueOf(deviceVersion);
            } catch (NumberFormatException ex) {
                throw new ProtocolException(601, "Invalid version in header");
            }
        }

        // if the channel is set in the header, use it
        final String channelHdr = (String) headers.get("x-amzn-channel");
        // Adopting the channel here means that the log line and anything later in the request see
        // the client's channel.
        if (!StringUtil.isEmpty(channelHdr) && this.useChannelHeaders) {
            this.channel = channelHdr;
        }

        WhisperLog.debug(TAG, "validateHeaders channel:" + channel + ";delegate:" + delegate, null);

        // Before failing, the provider's token is refreshed, its cache is cleared and a counter is
        // logged, so the client gets UNAUTHORIZED through the 401 sent by readRequestHeaders.
        if (PlatformManager.getInstance().hasService(AuthTokenProvider.class)) {
            if (authToken != null && useChannelHeaders) {
                return validatedResult;
            }
            final AuthTokenProvider atp = PlatformManager.getInstance().getService(AuthTokenProvider.class);
            atp.refreshToken();
            atp.clearCache();
            WhisperLog.flushTimer("TOKEN_VALIDATION_RESULT_NULL", WhisperLog.LogSink.TimerEvent.COUNTER, 1.0);
            WhisperLog.warn(TAG, "checkToken returned null result. Responding back with UNAUTHORIZED failure.", null);
            throw new AuthenticationException();
        }
        return success;
    }

}
