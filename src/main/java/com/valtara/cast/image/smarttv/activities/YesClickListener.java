/*
 * Handles the confirming button of the stop dialog in RemotePlayerActivity. It closes the dialog
 * at once, then asks PermissionHelper.helper to show an interstitial, and StopConfirmCallback
 * carries out the stop once that completes. The activity reference is kept so that callback can
 * reach it.
 */
package com.valtara.cast.image.smarttv.activities;

import android.view.View;

import com.valtara.cast.image.smarttv.utils.PermissionHelper;

public final class YesClickListener implements View.OnClickListener {
	public final RemotePlayerActivity activity;

	public YesClickListener(RemotePlayerActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		RemotePlayerActivity remotePlayerActivity = this.activity;
		remotePlayerActivity.stopDialog.dismiss();
		PermissionHelper.AdManager adManager = PermissionHelper.helper;
		RemotePlayerActivity remotePlayerActivity2 = remotePlayerActivity;
		PermissionHelper.AdManager.ActionCallback actionCallback = new StopConfirmCallback(this);
		adManager.showInterstitial(remotePlayerActivity2, actionCallback, false);
	}

}
