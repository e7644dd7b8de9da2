/*
 * Command that returns the connected client's media duration unchanged.
 */
package app.player;

import app.player.PlayerDeviceAdapter.MediaCommand;

import player.PlayerClient;

public final class GetDurationCommand implements MediaCommand<Long> {
  @Override
  public final Long execute(PlayerClient client) {
    return client.getDuration();
  }
}
