package callback;

/**
 * Told the outcome of a pending route control request: an error message and its data, both null
 * when the request is dropped without an answer.
 */
public interface ResultCallback {
    /**
     * Both arguments null means the request got no answer.
     */
    void onResult(Object error, Object data);
}
