package app.cymeren;

/** The bytes read are not an HTTP-like header block; firstByte is the first byte received. */
public class HeaderParseException extends Exception {
    /**
     * Kept so the caller can see what the peer sent instead of a header.
     */
    public final byte firstByte;

    public HeaderParseException(String message, byte firstByte) {
        super(message);
        this.firstByte = firstByte;
    }
}
