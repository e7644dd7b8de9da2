/*
 * Wraps one untyped target object and serves as three different callbacks, each of which casts
 * that target to the type it expects: a MirroringService, a device-list dialog or a View. Which
 * callback can run therefore depends on what the constructor was given, and calling one meant for
 * another target type throws ClassCastException. The content-commit path turns input-method
 * content into a ContentInfoCompat and hands it to the view's receive-content handling.
 */
package app.input;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.webos.lgcast.screenmirroring.service.MirroringService;
import com.connectsdk.service.webos.lgcast.screenmirroring.service.MirroringServiceEvent;
import com.valtara.cast.image.smarttv.activities.MediaActivity;
import com.valtara.cast.image.smarttv.models.ConnectionDeviceEvent;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

import app.media.adapter.DeviceAdapter;

import org.greenrobot.eventbus.EventBus;

public final class ConnectDialogCallback implements CommitContentListener, MirroringServiceEvent.AccessibilitySettingListener, DeviceAdapter.DeviceSelectionListener {
    public final Object target;

    @Override
    public final void onAccessibilitySettingChanged(boolean enabled) {
        // Passes the service and the new setting on to MirroringService.c, so the target must be a
        // MirroringService.
        MirroringService.c((MirroringService) this.target, enabled);
    }

    @Override
    public final void onDeviceSelected(ConnectableDevice connectableDevice) {
        MediaActivity.DeviceListDialog deviceListDialog = (MediaActivity.DeviceListDialog) this.target;
        // The chosen device is posted on the default EventBus, with true as the second argument,
        // before the dialog closes.
        EventBus.getDefault().post(new ConnectionDeviceEvent(connectableDevice, true));
        deviceListDialog.dismiss();
    }

    /**
     * Returns false when the permission request throws. Otherwise it returns whether the view
     * consumed all of the content.
     */
    public final boolean commitContentToView(InputContent inputContent, int i, Bundle bundle) {
        InputContentInfo inputContentInfo;
        View view = (View) this.target;
        int i2 = Build.VERSION.SDK_INT;
        // flag 1: the IME asks for read permission on the content URI
        if (i2 >= 25 && (i & 1) != 0) {
            try {
                inputContent.impl.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            // The framework info object goes into the extras under the androidx key, so receivers
            // can reach the original InputContentInfo.
            inputContentInfo = (InputContentInfo) inputContent.impl.getInfoObject();
            // A null bundle is replaced by a fresh one, and an existing one is copied, so the
            // caller's extras are never changed.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }
        InputContent.InputContentImpl inputContentImpl = inputContent.impl;
        // The clip has a single item, the content URI, described by the content's own
        // ClipDescription.
        ClipData clipData = new ClipData(inputContentImpl.getDescription(), new ClipData.Item(inputContentImpl.getContentUri()));
        // The builder takes the clip and source value 2 (input method).
        ContentInfoCompat.Builder implApi28 = new ContentInfoCompat.Builder(clipData, 2);
        implApi28.setLinkUri(inputContentImpl.getLinkUri());
        // With flag 1 on API 25 and up, these extras are the copy holding the info object;
        // otherwise they are the caller's bundle as given, possibly null.
        implApi28.setExtras(bundle);
        // Success only when performReceiveContent leaves nothing unconsumed.
        return ViewCompat.performReceiveContent(view, implApi28.build()) == null;
    }

    /**
     * The target is stored as given, with no check that it suits any of the callbacks.
     */
    public ConnectDialogCallback(Object obj) {
        this.target = obj;
    }
}
