package app.listeners;

import com.connectsdk.device.ConnectableDevice;
import com.valtara.cast.image.smarttv.activities.MediaActivity;
import com.valtara.cast.image.smarttv.utils.PermissionHelper;

import app.promo.MainScreenUi;
import app.util.CastState;
import kotlin.jvm.internal.Intrinsics;

/**
 * actionType 0 hides the title and logo on the main screen. Any other value loads a native ad,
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
                MediaActivity.InstanceHolder instanceHolder = MediaActivity.holder;
                ConnectableDevice connectableDevice = CastState.connectedDevice;
                if (connectableDevice != null) {
                    connectableDevice.isConnected();
                }
                MainScreenUi mainScreenUi = mediaActivity.mainScreenUi;
                // Throws if the main screen UI is not set up when this runnable runs.
                Intrinsics.checkNotNull(mainScreenUi);
                mainScreenUi.titleText.setVisibility(8);
                MainScreenUi mainScreenUi2 = mediaActivity.mainScreenUi;
                Intrinsics.checkNotNull(mainScreenUi2);
                mainScreenUi2.logoImage.setVisibility(8);
                return;
            default:
                MediaActivity.InstanceHolder instanceHolder2 = MediaActivity.holder;
                PermissionHelper.AdManager.loadNative(mediaActivity, new MediaActivityCallbacks(mediaActivity));
                return;
        }
    }
}
