package app.discovery;

/** Told when an explorer stops, so the devices it found over its channel can be dropped. */
public interface ChannelHandler {
    /**
     * Receives the stopping explorer itself, so its channel can be identified.
     */
    void explorerStopped(ChannelListener explorer);
}
