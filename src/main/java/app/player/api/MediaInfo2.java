package app.player.api;

/** What the player is playing: the media location and its metadata. */
public final class MediaInfo2 {
    /**
     * Either field may be null; nothing is checked.
     */
    public final String source;
    public final String metadata;

    public MediaInfo2(String source, String metadata) {
        this.source = source;
        this.metadata = metadata;
    }
}
