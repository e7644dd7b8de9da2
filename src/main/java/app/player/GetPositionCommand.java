/*
 * Command that returns the connected client's current playback position unchanged.
 */
package app.player;

import app.player.PlayerDeviceAdapter.MediaCommand;

import player.PlayerClient;

public final class GetPositionCommand implements MediaCommand<Long> {
  @Override
  public final Long execute(PlayerClient client) {
    return client.getPosition();
  }
}
