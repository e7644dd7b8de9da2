package app.errors;

/** A connection failure worth one more try (after clearing tokens, changing protocol, or introducing this device). */
public class RetryableException extends ProtocolException {
    public final Exception error;

    public RetryableException(ProtocolException error) {
        // The wrapped failure is both the cause and error, and its code becomes this type.
        super(error.type, error);
        this.error = error;
    }
}
