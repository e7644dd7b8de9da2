/*
 * Wire-format failure tagged with one of the numeric kinds below. As a ConfigurationException, it
 * fits the throws clause of every protocol read.
 */
package protocol;

import rpc.ConfigurationException;

/** Malformed data on the wire (bad version, negative size, unknown type, ...). */
public class ProtocolException extends ConfigurationException {
    public static final int UNKNOWN = 0;
    public static final int INVALID_DATA = 1;
    public static final int NEGATIVE_SIZE = 2;
    public static final int SIZE_LIMIT = 3;
    public static final int BAD_VERSION = 4;
    public static final int NOT_IMPLEMENTED = 5;
    public static final int DEPTH_LIMIT = 6;

    public final int type;

    /**
     * Kind only: getMessage() is null.
     */
    public ProtocolException(int type) {
        this.type = type;
    }

    public ProtocolException(int type, String message) {
        super(message);
        this.type = type;
    }

    public ProtocolException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    /**
     * A message with no kind records UNKNOWN (0).
     */
    public ProtocolException(String message) {
        this(UNKNOWN, message);
    }

    public int getType() {
        return type;
    }
}
