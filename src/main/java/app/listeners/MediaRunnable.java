/*
 * Runs deferred work for the media screen, chosen by action type. Action 0 reads the shared
 * connected device and swaps which of two header views is visible. Any other action loads a native
 * ad. The work is wrapped in a Runnable so that it can be posted and run later.
 */
package app.listeners;

import com.connectsdk.device.ConnectableDevice;
import com.valtara.cast.image.smarttv.activities.MediaActivity;
import com.valtara.cast.image.smarttv.utils.PermissionHelper;

import app.promo.MainScreenUi;
import app.util.CastState;
import kotlin.jvm.internal.Intrinsics;

/**
 * actionType 0 shows the cast button matching the connection state. Any other value loads a native ad,
 * with MediaActivityCallbacks as the callback.
 */
public final class MediaRunnable implements Runnable {
    public final MediaActivity activity;
    public final int actionType;
    public MediaRunnable(MediaActivity mediaActivity, int i) {
        this.actionType = i;
        this.activity = mediaActivity;
    }
    @Override
    public final void run() {
        int i = this.actionType;
        MediaActivity mediaActivity = this.activity;
        switch (i) {
            case 0:
                MediaActivity.ActivityProvider instanceHolder = MediaActivity.holder;
                ConnectableDevice connectableDevice = CastState.connectedDevice;
                // A null device counts as disconnected, so the device is checked for null before
                // isConnected is called.
                boolean connected = connectableDevice != null && connectableDevice.isConnected();
                MainScreenUi mainScreenUi = mediaActivity.controller;
                // The activity's controller must be set before this runs, or a
                // NullPointerException is thrown.
                Intrinsics.checkNotNull(mainScreenUi);
                // Connected: the cast-on button (stop casting); otherwise the cast-off one (pick).
                mainScreenUi.titleText.setVisibility(connected ? 8 : 0);
                MainScreenUi mainScreenUi2 = mediaActivity.controller;
                Intrinsics.checkNotNull(mainScreenUi2);
                mainScreenUi2.logoImage.setVisibility(connected ? 0 : 8);
                return;
            default:
                MediaActivity.ActivityProvider instanceHolder2 = MediaActivity.holder;
                // The ad is loaded with the activity as context, and the results are delivered to
                // MediaActivityCallbacks.
                PermissionHelper.AdManager.loadNative(mediaActivity, new MediaActivityCallbacks(mediaActivity));
                return;
        }
    }
}
