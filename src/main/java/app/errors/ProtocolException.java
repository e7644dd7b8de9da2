package app.errors;

import transport.ProtoWriteException;

/**
 * A connection to a service failed for a known reason; type is the reason code (1 no route,
 * 2 device unreachable, 6xx bad handshake, 10xx server refusals: see CymeRenTransport).
 */
public class ProtocolException extends ProtoWriteException {
    /**
     * Each constructor passes the reason code to ProtoWriteException unchanged; no code is checked
     * here.
     */
    public ProtocolException(int type) {
        super(type);
    }

    public ProtocolException(int type, String message) {
        super(type, message);
    }

    public ProtocolException(int type, Throwable cause) {
        super(type, cause);
    }
}
