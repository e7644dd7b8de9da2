package app.player.api;

/** Seek to a position, or by an offset from the current one. */
public enum SeekMode {
    /**
     * Relative adds the amount to the current position.
     */
    Absolute, Relative
}
