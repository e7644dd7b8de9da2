/*
 * Holds one player state code, meant to be one of the constants below; the constructor does not
 * check the range.
 */
package app.player.api;

/** The player's state as callers see it. */
public final class PlayerStatus {
    public static final int IDLE = 1;
    public static final int LOADING = 2;
    public static final int PLAYING = 3;
    public static final int PAUSED = 4;
    public static final int BUFFERING = 5;
    public static final int ENDED = 6;
    public static final int STOPPED = 7;
    public static final int ERROR = 8;

    public final int state;

    public PlayerStatus(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // Shows the raw code, e.g. PLAYING prints as PlayerStatus[3].
        return "PlayerStatus[" + state + "]";
    }
}
