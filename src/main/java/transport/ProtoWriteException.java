/*
 * Transport failure tagged with one of the kinds below. ServerSocketTransport raises NOT_OPEN when
 * binding fails or no socket is bound, and UNKNOWN when accept fails.
 */
package transport;

import rpc.ConfigurationException;

/** A transport failed: not open, timed out, or the input ended early. */
public class ProtoWriteException extends ConfigurationException {
    public static final int UNKNOWN = 0;
    public static final int NOT_OPEN = 1;
    public static final int ALREADY_OPEN = 2;
    public static final int TIMED_OUT = 3;
    public static final int END_OF_FILE = 4;

    public final int type;

    /**
     * Without a kind, every constructor records UNKNOWN.
     */
    public ProtoWriteException() {
        this(UNKNOWN);
    }

    public ProtoWriteException(int type) {
        this.type = type;
    }

    public ProtoWriteException(String message) {
        this(UNKNOWN, message);
    }

    public ProtoWriteException(Throwable cause) {
        this(UNKNOWN, cause);
    }

    public ProtoWriteException(int type, String message) {
        super(message);
        this.type = type;
    }

    public ProtoWriteException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    /**
     * Message plus cause also gives UNKNOWN, since this form takes no kind.
     */
    public ProtoWriteException(String message, Throwable cause) {
        super(message, cause);
        this.type = UNKNOWN;
    }

    public int getType() {
        return type;
    }
}
