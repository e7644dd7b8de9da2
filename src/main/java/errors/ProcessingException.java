/*
 * Checked exception carrying a message and, optionally, the causing exception.
 */
package errors;

public final class ProcessingException extends Exception {
    public ProcessingException(String s) {
        super(s);
    }

    public ProcessingException(String s, Exception e) {
        super(s, e);
    }
}
