/*
 * Runs once a PermissionHelper action completes and routes an audio item at a given list position
 * toward casting. With Wi-Fi up, an existing but empty device list sends the host activity to
 * connect or pick a device, and a missing connected device opens the connection dialog. Otherwise
 * the item plays on the connected device through AudioFragment. Without Wi-Fi it shows a dialog
 * whose settings action opens the Wi-Fi settings.
 */
package com.valtara.cast.image.smarttv.fragments;

import com.valtara.cast.image.smarttv.activities.MediaActivity;
import com.valtara.cast.image.smarttv.app.MyApplication;
import com.valtara.cast.image.smarttv.utils.PermissionHelper;

import java.util.List;

import app.dialog.AppDownloadDialog;
import app.util.CastState;
import app.util.UtilMethods;

public final class AudioPermissionAction implements PermissionHelper.AdManager.ActionCallback {
    public final ItemLongClickListener owner;
    public final int position;

    public AudioPermissionAction(ItemLongClickListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onComplete() {
        ItemLongClickListener owner = this.owner;
        int position = this.position;
        if (UtilMethods.isWifiConnected(owner.fragment.activity)) {
            List devices = MyApplication.instance.connectableDevices;
            // A null list is not treated as empty, so it falls through to the connected-device
            // check.
            if (devices != null && devices.isEmpty()) {
                if (owner.fragment.host != null) {
                    ((MediaActivity) owner.fragment.host).connectOrPickDevice();
                }
            } else if (CastState.connectedDevice == null) {
                owner.fragment.sortDialog.showConnectionDialog(owner.fragment.activity);
            } else {
                AudioFragment.playOnConnectedDevice(owner.fragment, position);
            }
        } else {
            owner.fragment.sortDialog.showWifiDisconnectedDialog(new AppDownloadDialog.DialogActionCallback() {
                @Override
                public void onSettings() {
                    UtilMethods.openWifiSettings(owner.fragment.activity);
                }
            });
        }
    }
}
