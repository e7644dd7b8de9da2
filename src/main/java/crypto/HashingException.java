package crypto;

/** A digest could not be computed (algorithm, key or encoding missing). */
public class HashingException extends Exception {
    public HashingException(Throwable cause) {
        // Throwable(cause) takes the cause's toString as this exception's message.
        super(cause);
    }
}
