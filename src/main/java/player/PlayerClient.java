/*
 * Declares the player operations that ConnectionPolicy carries out as remote calls: setting the
 * media source, playback control, seeking, status callbacks, and queries for media info, status,
 * duration and position.
 */
package player;

import app.protocol.model.Extension;

public interface PlayerClient
{
    public MediaInfo2 getMediaInfo();
    public void setMediaSource(String uri, String uriMetaData, boolean startPaused, boolean autoAdvance, String clientIp);
    public void addStatusCallback(Extension e);
    public void seek(ToggleState mode, long timeMs);
    public void removeStatusCallback(Extension e);
    public PlayerStatus getStatus();
    public void pause();
    public void play();
    public void stop();
    public long getDuration();
    public long getPosition();
}
