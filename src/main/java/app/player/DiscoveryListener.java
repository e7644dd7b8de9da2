/*
 * Receives discovery events and turns add and remove events for one service id into player
 * discovered and player lost calls on the PlayerRegistry callback. Both service handlers skip the
 * local device and any other service id, and added events arriving on the "tcomm" route are also
 * ignored. An adapter already held in PlayerRegistry.devices is reused, so the callback gets the
 * same object that carries the status listeners; otherwise a fresh PlayerDeviceAdapter wraps the
 * DeviceInfo. The completion hooks only log.
 */
package app.player;

import app.protocol.base.AbstractHandler;
import app.protocol.model.DeviceInfo;
import app.protocol.model.DiscoveryRegistrar;
import app.protocol.model.Description;
import app.cymeren.core.ConnectionManager2;
import rpc.WorkTask;

import android.util.Log;

public final class DiscoveryListener extends AbstractHandler
    implements DiscoveryRegistrar.DiscoveryCallbacks {
  /**
   * Static, so each constructor call overwrites it and every instance compares against the most
   * recently supplied service id.
   */
  public static String serviceType;

  public DiscoveryListener(String serviceType) {
    this.serviceType = serviceType;
  }

  @Override
  public final WorkTask createProcessor() {
    Log.d("RegistrarListener", "RegistrarCb: create processor");
    return new DiscoveryRegistrar.ProcessorFactory<DiscoveryListener>(this);
  }

  @Override
  public final void searchComplete(String serviceType) {
    Log.d("RegistrarListener", "RegistrarCb: search complete entered");
  }

  @Override
  public final void discoveryComplete(String serviceType) {
    Log.d("RegistrarListener", "RegistrarCb: discovery complete");
  }

  @Override
  public final void serviceAdded(DeviceInfo info, Description description, String route) {
    if (ConnectionManager2.isLocalDevice(info))
      return;

    if (description.sid.equals(this.serviceType)) {
      if (!route.equals("tcomm")) {
        Log.d("RegistrarListener", "RegistrarCb: service added - " + info.uuid + " [" + route + "]");

        if (PlayerRegistry.callback != null) {
          try {
            // Looked up with get, not remove, so the device stays registered and StatusDispatcher
            // can still reach its listeners.
            PlayerDeviceAdapter adapter = (PlayerDeviceAdapter) PlayerRegistry.devices.get(info.uuid);
            if (adapter == null) adapter = new PlayerDeviceAdapter(info);
            PlayerRegistry.callback.playerDiscovered(adapter);
          }
          catch( Exception ex )
          {
            Log.e("WPControllerAdapter", "Exception in client discovery callback", ex);
          }
        }
      }
    }
  }

  @Override
  public final void serviceRemoved(DeviceInfo info, Description description, String route) {
      if (ConnectionManager2.isLocalDevice(info))
        return;

      if (description.sid.equals(this.serviceType)) {

        Log.d( "RegistrarListener", "RegistrarCb: route removed - " + info.uuid + " [" + route + "]" + " remain routes" + info.exInfo );

        if (PlayerRegistry.callback != null) {

          try
          {
            // Removing the entry stops StatusDispatcher from delivering this device's status, and
            // the removed adapter is the one reported when present.
            PlayerDeviceAdapter adapter = (PlayerDeviceAdapter) PlayerRegistry.devices.remove(info.uuid);
            if( adapter == null )
              adapter = new PlayerDeviceAdapter(info);
            PlayerRegistry.callback.playerLost(adapter);
          }
          catch( Exception ex )
          {
            Log.e("WPControllerAdapter", "Exception in client discovery (removed) callback", ex);
          }
        }
      }
  }

  @Override
  public final Object getSelf() {
    return this;
  }
}
