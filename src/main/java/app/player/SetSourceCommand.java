/*
 * Command that loads a media location on the connected client with autostart on and looping off,
 * attaching a JSON text describing the local device and app.
 */
package app.player;

import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import app.player.PlayerDeviceAdapter.MediaCommand;
import app.cymeren.core.ConnectionManager2;

import player.PlayerClient;

public final class SetSourceCommand implements MediaCommand<Void> {
  public final String url;
  public final String mediaLocation;
  public final boolean autoStart;
  public final boolean loop;

  public SetSourceCommand(String mediaLocation, String url) {
    this.url = url;
    this.mediaLocation = mediaLocation;
    // Fixed values; no constructor accepts an autostart or loop setting.
    this.autoStart = true;
    this.loop = false;
  }

  @Override
  public final Void execute(PlayerClient client) {

    JSONObject deviceInfo = new JSONObject();

    // A failing put only logs, and setMediaSource still runs with the keys added before the
    // failure, possibly an empty object.
    try {
      deviceInfo.put("Manufacturer", android.os.Build.MANUFACTURER);
      deviceInfo.put("DeviceModel", android.os.Build.MODEL);
      deviceInfo.put("OSVersion", "Android-" + android.os.Build.VERSION.RELEASE);
      deviceInfo.put("PackageName", "Android-" + PlayerRegistry.packageName);
      deviceInfo.put("FlingSDKVersion", "Android-1.4.0");
      deviceInfo.put("Uuid", ConnectionManager2.getLocalDeviceId());
    } catch (JSONException jex) {
      Log.e("PlayerDeviceImpl", "setMediaSource info error");
    }

    client.setMediaSource(mediaLocation, url, autoStart, loop, deviceInfo.toString());
    return null;
  }
}
