package counter;

/** A mutable count (the key-packet builder takes its packet ids from it). */
public final class Counter {
    /**
     * Starts at 0 and has no bounds or locking of its own.
     */
    public int value;
}
