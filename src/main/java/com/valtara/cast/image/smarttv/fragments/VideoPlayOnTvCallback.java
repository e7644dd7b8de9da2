/*
 * On completion, this callback routes a request to play an item on a TV. Without Wi-Fi it shows a
 * dialog that can open the Wi-Fi settings. With Wi-Fi and an empty device list it asks the host to
 * connect or pick a device; with no connected device it shows the sort menu's connection dialog. A
 * connected device whose service names equal "Roku" gets its launcher app list queried with a
 * VideoCastListener. Any other connected device opens RemotePlayerActivity. The shared state is
 * the static CastState.connectedDevice and the application-wide device list.
 */
package com.valtara.cast.image.smarttv.fragments;

import android.content.Intent;
import android.util.Log;

import callbacks.ActivityHost;

import com.connectsdk.device.ConnectableDevice;
import com.valtara.cast.image.smarttv.activities.MediaActivity;
import com.valtara.cast.image.smarttv.activities.RemotePlayerActivity;
import com.valtara.cast.image.smarttv.app.MyApplication;

import java.util.List;

import app.dialog.AppDownloadDialog;

import app.util.CastState;
import app.util.UtilMethods;

import castdialog.VideoCastListener;

import com.valtara.cast.image.smarttv.utils.PermissionHelper.AdManager.ActionCallback;

public final class VideoPlayOnTvCallback implements ActionCallback {
    public final VideoFragmentAction owner;
    /**
     * Index of the chosen item, passed either to the VideoCastListener or as the "position" intent
     * extra.
     */
    public final int position;

    @Override
    public final void onComplete() {
        VideoFragmentAction action = this.owner;
        // The Wi-Fi check comes first, so no device state is looked at while Wi-Fi is down.
        if (UtilMethods.isWifiConnected(action.fragment.activity)) {
            List list = MyApplication.instance.connectableDevices;
            // A null device list does not lead to the device picker; it falls through to the
            // connected-device checks. Only a list that exists and has zero entries calls
            // connectOrPickDevice.
            if (list != null && list.isEmpty()) {
                ActivityHost host = action.fragment.host;
                if (host != null) {
                    ((MediaActivity) host).connectOrPickDevice();
                }
            } else if (CastState.connectedDevice == null) {
                action.fragment.sortMenu.showConnectionDialog(action.fragment.activity);
            } else {
                String message = "playImageOnTVandMobile: check service >> name="
                        + CastState.connectedDevice.getConnectedServiceNames();
                Log.e(action.fragment.logTag, message);
                Log.e(action.fragment.logTag, "playImageOnTVandMobile: check service >> id=Roku");
                // This is an exact, case-sensitive comparison with "Roku". Any other result,
                // including one with different letter case, skips to the RemotePlayerActivity
                // path.
                if (CastState.connectedDevice.getConnectedServiceNames().equals("Roku")) {
                    Log.e(action.fragment.logTag, "playImageOnTVandMobile: ----> Roku");
                    // CastState.connectedDevice is static and is read again here. If it is null at
                    // this point, the host is asked to connect or pick a device, and with no host
                    // the method simply returns.
                    ConnectableDevice device = CastState.connectedDevice;
                    if (device == null) {

                        if(action.fragment.host == null){
                            return;
                        }
                        ((MediaActivity) action.fragment.host).connectOrPickDevice();
                        return;
                    }
                    // A Roku device that is no longer connected sends the user back to device
                    // selection instead of querying its launcher.
                    if (device.isConnected()) {
                        Log.e(action.fragment.logTag, "showCastDialog: ...........2");
                        // Roku devices are reached through the app list of their launcher
                        CastState.connectedDevice.getLauncher().getAppList(new VideoCastListener(action.fragment, this.position));
                        return;
                    } else {
                        Log.e(action.fragment.logTag, "showCastDialog: ...........9");

                        if(action.fragment.host == null){
                            return;
                        }
                        ((MediaActivity) action.fragment.host).connectOrPickDevice();
                        return;
                    }
                }
                Log.e(action.fragment.logTag, "playImageOnTVandMobile: ----> Android");
                // This repeats the null check on the static device right before the player
                // activity is started.
                if (CastState.connectedDevice == null) {
                    if(action.fragment.host == null){
                        return;
                    }
                    ((MediaActivity) action.fragment.host).connectOrPickDevice();
                    return;
                }
                // The extras use the keys "position", "media_type" and "DOCUMENTS". Only position
                // varies; the media type is always "images" and DOCUMENTS is always false.
                Intent intent = new Intent(action.fragment.activity, RemotePlayerActivity.class);
                intent.putExtra("position", this.position);
                intent.putExtra("media_type", "images");
                intent.putExtra("DOCUMENTS", false);
                action.fragment.startActivity(intent);
            }
        } else {
            // The dialog callback overrides only onSettings, which opens the Wi-Fi settings from
            // the fragment's activity.
            action.fragment.sortMenu.showWifiDisconnectedDialog(new AppDownloadDialog.DialogActionCallback() {
                @Override
                public final void onSettings() {
                    UtilMethods.openWifiSettings(owner.fragment.activity);
                }
            });
        }
    }

    public VideoPlayOnTvCallback(VideoFragmentAction owner, int position) {
        this.owner = owner;
        this.position = position;
    }
}
