/*
 * Runs after the interstitial started by YesClickListener completes. It dismisses the stop dialog
 * again and sends stop code 3 with the current media only while the device is still connected. It
 * then always finishes the activity.
 */
package com.valtara.cast.image.smarttv.activities;

import com.valtara.cast.image.smarttv.utils.PermissionHelper;

public final class StopConfirmCallback implements PermissionHelper.AdManager.ActionCallback {
	public final YesClickListener listener;

	public StopConfirmCallback(YesClickListener listener) {
		this.listener = listener;
	}

	public final void onComplete() {
		YesClickListener yesClickListener = this.listener;
		yesClickListener.activity.stopDialog.dismiss();
		RemotePlayerActivity remotePlayerActivity = yesClickListener.activity;
		if (remotePlayerActivity.device != null && remotePlayerActivity.device.isConnected()) {
			remotePlayerActivity.sendMessage(3, remotePlayerActivity.currentMedia);
		}
		remotePlayerActivity.finish();
	}
}
