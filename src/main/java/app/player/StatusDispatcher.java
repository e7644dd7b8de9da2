/*
 * Delivers player status updates to the listeners of the adapter registered under a device id, and
 * supplies a StatusDispatchTask as its processor.
 */
package app.player;

import app.player.api.StatusListener;
import app.protocol.base.AbstractHandler;
import app.protocol.model.StatusDispatchTask;
import rpc.WorkTask;

import android.util.Log;

import java.util.ArrayList;

import player.PlayerStatus;

public final class StatusDispatcher extends AbstractHandler {
  public static final void dispatchStatus(String deviceId, PlayerStatus status, long offset) {
    PlayerDeviceAdapter mediaDevice = (PlayerDeviceAdapter) PlayerRegistry.devices.get(deviceId);
    // Devices missing from the registry get no delivery, for example ones whose registration never
    // succeeded or that were lost or had their last listener removed.
    if (mediaDevice != null) {
      for (StatusListener listener : (ArrayList<StatusListener>) mediaDevice.listeners) {
        try {
          listener.onStatusChange(PlayerDeviceAdapter.convertStatus(status), offset);
        }
        catch (Exception ex) {
          Log.e("PlayerDeviceImpl", "Error calling status listener", ex);
        }
      }
    }
  }

  @Override
  public final WorkTask createProcessor() {
    return new StatusDispatchTask(this, 1);
  }

  @Override
  public final Object getSelf() {
    return this;
  }
}
