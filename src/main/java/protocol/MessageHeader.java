package protocol;

/** Message header: method name, message type (1 call, 2 reply, 3 exception, 4 oneway) and sequence id. */
public final class MessageHeader {
    public final String name;
    public final byte type;
    public final int sequenceId;

    /**
     * The parameter order (type, sequenceId, name) differs from the field order above.
     */
    public MessageHeader(byte type, int sequenceId, String name) {
        this.type = type;
        this.sequenceId = sequenceId;
        this.name = name;
    }
}
