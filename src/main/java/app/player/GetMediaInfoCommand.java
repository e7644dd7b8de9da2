/*
 * Command that fetches media info from the connected client and copies its source and metadata
 * into the app-level MediaInfo2 type.
 */
package app.player;

import app.player.PlayerDeviceAdapter.MediaCommand;
import app.player.api.MediaInfo2;

import player.PlayerClient;

public final class GetMediaInfoCommand implements MediaCommand<MediaInfo2> {
  @Override
  public final MediaInfo2 execute(PlayerClient client) {
    player.MediaInfo2 noIdea = client.getMediaInfo();
    return new MediaInfo2(noIdea.source, noIdea.metadata);
  }
}
