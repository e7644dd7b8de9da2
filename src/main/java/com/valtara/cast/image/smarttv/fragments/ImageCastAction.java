/*
 * Runs once a PermissionHelper action completes and casts the image at a given position from
 * ImageFragment. Without Wi-Fi it shows a dialog that can open the Wi-Fi settings. With Wi-Fi, an
 * existing but empty device list or an unconnected Roku device sends the host activity to connect
 * or pick a device, and a missing connected device opens the connection dialog. A connected device
 * whose service names read exactly Roku has its app list requested with an ImageCastListener for
 * the position; any other device opens ImagePlayerActivity.
 */
package com.valtara.cast.image.smarttv.fragments;

import android.content.Intent;
import android.util.Log;

import com.connectsdk.device.ConnectableDevice;
import com.valtara.cast.image.smarttv.activities.ImagePlayerActivity;
import com.valtara.cast.image.smarttv.activities.MediaActivity;
import com.valtara.cast.image.smarttv.app.MyApplication;
import com.valtara.cast.image.smarttv.utils.PermissionHelper;

import java.util.List;

import castdialog.ImageCastListener;
import app.dialog.AppDownloadDialog;
import app.util.CastState;
import app.util.UtilMethods;

public final class ImageCastAction implements PermissionHelper.AdManager.ActionCallback {
    public final ImageFragmentItemListener owner;
    public final int position;

    public ImageCastAction(ImageFragmentItemListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onComplete() {
        ImageFragment frag = owner.fragment;

        // --- Network Check Logic ---
        if (UtilMethods.isWifiConnected(frag.activity)) {
            List<? extends ConnectableDevice> devices = MyApplication.instance.connectableDevices;

            // --- Device Connectivity Logic ---
            if (devices != null && devices.isEmpty()) {
                Log.e(frag.tag, "dismissAds: " + devices);
                if (frag.activityHost != null) {
                    ((MediaActivity) frag.activityHost).connectOrPickDevice();
                }
                return;
            }

            // --- Connection State Logic ---
            if (CastState.connectedDevice == null) {
                frag.sortDialog.showConnectionDialog(frag.activity);
                return;
            }

            String logTag = frag.tag;
            Log.e(logTag, "playImageOnTVandMobile: check service >> name=" + CastState.connectedDevice.getConnectedServiceNames());
            Log.e(logTag, "playImageOnTVandMobile: check service >> id=Roku");
            // Only an exact match of the whole service-name string takes the Roku path; every
            // other value takes the Android path.
            if (CastState.connectedDevice.getConnectedServiceNames().equals("Roku")) {
                Log.e(logTag, "playImageOnTVandMobile: ----> Roku");
                ConnectableDevice connectedDevice = CastState.connectedDevice;
                if (connectedDevice != null) {
                    // A Roku device that is not connected drops out to the device-picker call
                    // after this if-else.
                    if (connectedDevice.isConnected()) {
                        Log.e(logTag, "showCastDialog: ...........2");
                        // ImageCastListener receives the app list result along with the fragment
                        // and the position.
                        CastState.connectedDevice.getLauncher().getAppList(new ImageCastListener(frag, position));
                        return;
                    }
                    Log.e(logTag, "showCastDialog: ...........9");
                }
            } else {
                Log.e(logTag, "playImageOnTVandMobile: ----> Android");
                if (CastState.connectedDevice != null) {
                    // The player activity receives the position plus a media type of images and a
                    // DOCUMENTS flag of false.
                    Intent intent = new Intent(frag.activity, ImagePlayerActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("media_type", "images");
                    intent.putExtra("DOCUMENTS", false);
                    frag.startActivity(intent);
                    return;
                }
            }
            // No usable connection: let the user pick a device again
            if (frag.activityHost != null) {
                ((MediaActivity) frag.activityHost).connectOrPickDevice();
            }

        } else {
            // --- Wifi Dialog Logic ---
            frag.sortDialog.showWifiDisconnectedDialog(new AppDownloadDialog.DialogActionCallback() {
                @Override
                public void onSettings() {
                    UtilMethods.openWifiSettings(frag.activity);
                }
            });
        }
    }
}
