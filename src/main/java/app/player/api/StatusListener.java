package app.player.api;

/** Told of each status the device reports, with the play position (ms). */
public interface StatusListener {
    /**
     * status holds one of the PlayerStatus codes.
     */
    void onStatusChange(PlayerStatus status, long position);
}
