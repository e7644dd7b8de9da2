/*
 * A single object bound to a MediaActivity that serves three callback interfaces: the stop-cast
 * dialog's stop and cancel buttons, native ad load results, and ad action completion. On stop it
 * disconnects the shared device, refreshes the activity, reloads its device list from the
 * application and clears the selected media, and then closes the dialog. The native ad callbacks
 * either replace the shimmer placeholder with the ad template or hide both. Completion tells the
 * activity's selection listener that stop was chosen.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.connectsdk.device.ConnectableDevice;
import com.google.android.gms.ads.nativead.NativeAd;
import com.valtara.cast.image.smarttv.activities.MediaActivity;
import com.valtara.cast.image.smarttv.app.MyApplication;
import com.valtara.cast.image.smarttv.nativeTemplate.TemplateView;
import com.valtara.cast.image.smarttv.utils.PermissionHelper;
import app.dialog.CastDialogs;
import kotlin.jvm.internal.Intrinsics;
import templates.TemplateStyle;
import app.util.CastState;

public final class MediaActivityCallbacks implements CastDialogs.StopCastListener, PermissionHelper.AdManager.NativeAdCallback, PermissionHelper.AdManager.ActionCallback {
    public final MediaActivity activity;

    public MediaActivityCallbacks(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStop(Dialog dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        ConnectableDevice connectableDevice = CastState.connectedDevice;
        // The disconnect is skipped when no device is stored or when it has already dropped.
        if (connectableDevice != null && connectableDevice.isConnected()) {
            CastState.connectedDevice.disconnect();
        }

        MediaActivity activity = this.activity;
        // The activity is refreshed right after the disconnect and before the device list and
        // selected media are reset.
        activity.refreshUi();

        MyApplication app = MyApplication.instance;
        // Throws if the application instance is null.
        Intrinsics.checkNotNull(app);
        activity.devices = app.connectableDevices;
        // Clearing the shared selection leaves no media chosen once casting stops.
        CastState.selectedMedia = null;
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
    }

    @Override
    public void onNativeAdLoaded(NativeAd ad) {
        MediaActivity activity = this.activity;
        View templateView = activity.templateView;
        Intrinsics.checkNotNull(templateView);
        // The template is shown and the shimmer placeholder is hidden before the styles and the ad
        // are applied.
        templateView.setVisibility(View.VISIBLE);

        View shimmerLayout = activity.shimmerLayout;
        Intrinsics.checkNotNull(shimmerLayout);
        shimmerLayout.setVisibility(View.GONE);

        TemplateStyle templateStyle = new TemplateStyle();
        TemplateView templateView1 = activity.templateView;
        Intrinsics.checkNotNull(templateView1);
        templateView1.setStyles(templateStyle);

        // A null ad still leaves the styled but empty template visible.
        if (ad != null) {
            templateView1.setNativeAd(ad);
        }
    }

    @Override
    public void onNativeAdFailed() {
        MediaActivity activity = this.activity;
        View templateView = activity.templateView;
        Intrinsics.checkNotNull(templateView);
        // On failure both the template and the shimmer are set to GONE, so the ad area takes no
        // space.
        templateView.setVisibility(View.GONE);
        View shimmerLayout = activity.shimmerLayout;
        Intrinsics.checkNotNull(shimmerLayout);
        shimmerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onComplete() {
        MediaActivity activity = this.activity;
        MediaActivity.MediaSelectionListener listener = activity.listener;
        // Nothing happens when the activity has no selection listener.
        if (listener != null) {
            listener.onStopSelected();
        }
    }
}
