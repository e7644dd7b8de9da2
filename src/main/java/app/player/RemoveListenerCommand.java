/*
 * Command that unregisters a stored extension as the client's status callback once a connection
 * exists.
 */
package app.player;

import android.util.Log;

import app.player.PlayerDeviceAdapter.MediaCommand;
import app.protocol.model.Extension;

import player.PlayerClient;

public final class RemoveListenerCommand implements MediaCommand<Void> {
  /**
   * Captured at construction because the registry releases its extension before this command runs.
   */
  public final Extension extension;

  public RemoveListenerCommand(Extension extension) {
    this.extension = extension;
  }

  @Override
  public final Void execute(PlayerClient client) {
    Log.d("PlayerDeviceImpl", "removeStatusListener - connected, calling client" + client);
    client.removeStatusCallback(extension);
    Log.d("PlayerDeviceImpl", "removeStatusListener - returning");
    return null;
  }
}
