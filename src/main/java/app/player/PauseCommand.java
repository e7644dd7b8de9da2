/*
 * Command that pauses playback on the connected client and returns no value.
 */
package app.player;

import app.player.PlayerDeviceAdapter.MediaCommand;

import player.PlayerClient;

public final class PauseCommand implements MediaCommand<Void> {
  @Override
  public final Void execute(PlayerClient client) {
    client.pause();
    return null;
  }
}
