/*
 * Command that seeks the connected client to a position; the constructor always chooses absolute
 * mode.
 */
package app.player;

import app.player.PlayerDeviceAdapter.MediaCommand;
import app.player.api.SeekMode;

import player.PlayerClient;
import player.ToggleState;

public final class SeekCommand implements MediaCommand<Void> {
  public final SeekMode mode;
  public final long position;

  public SeekCommand(long offset) {
    this.mode = SeekMode.Absolute;
    this.position = offset;
  }

  @Override
  public final Void execute(PlayerClient client) {
    // Absolute mode is sent as ToggleState.OFF and any other mode as ToggleState.ON.
    client.seek((mode == SeekMode.Absolute) ? ToggleState.OFF : ToggleState.ON, position);
    return null;
  }
}
