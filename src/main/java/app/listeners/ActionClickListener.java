/*
 * Routes a view click to one of three actions, chosen by the type code given at construction, and
 * casts target to the class that action needs. Type 0 logs a stop-casting analytics event,
 * disconnects the shared connected device if it is still connected, refreshes the media screen and
 * dismisses the device list dialog. Type 1 opens the remotely configured privacy policy URL in a
 * browser, and any other type finishes a WebViewActivity. The caller must pass a target whose
 * class matches the type, or the cast in onClick throws ClassCastException.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.connectsdk.R;
import com.connectsdk.device.ConnectableDevice;
import com.microsoft.appcenter.analytics.Analytics;
import com.valtara.cast.image.smarttv.activities.MediaActivity;
import com.valtara.cast.image.smarttv.activities.SplashActivity;
import com.valtara.cast.image.smarttv.activities.WebViewActivity;
import com.valtara.cast.image.smarttv.app.MyApplication;
import com.valtara.cast.image.smarttv.models.RemoteConfigModel;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.util.CastState;

/**
 * Each instance is bound to one target and one type, and both fields are final, so the action
 * never changes after construction.
 */
public final class ActionClickListener implements View.OnClickListener {
    // Selects which click action this listener performs
    public final int type;
    /**
     * The owner of the clicked view, whose runtime class must match type: DeviceListDialog for 0,
     * TermsBottomSheet for 1, WebViewActivity for any other value.
     */
    public final Object target;

    public ActionClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                MediaActivity.DeviceListDialog it0 = ((MediaActivity.DeviceListDialog) target);
                int i0 = MediaActivity.DeviceListDialog.defaultTheme;
                Intrinsics.checkNotNullParameter(it0, "this$0");

                String app_name0 = it0.getString(R.string.app_name);
                Intrinsics.checkNotNullExpressionValue(app_name0, "getString(R.string.app_name)");

                // The event name is the app name with spaces replaced by underscores, then a
                // colon, then the label string; an app name "My App" with label L gives
                // "My_App:L".
                Analytics.trackEvent(StringsKt.replace(app_name0, " ", "_", false) + ":" + it0.getResources().getString(com.purple.video.cast.R.string.str_stop_casting_clicked));

                ConnectableDevice connectableDevice0 = CastState.connectedDevice;
                // Only a live connection is disconnected; a null or already dropped device is left
                // alone.
                if (connectableDevice0 != null && connectableDevice0.isConnected()) {
                    CastState.connectedDevice.disconnect();
                }
                // refreshUi runs after the disconnect so the screen shows the cleared connection;
                // checkNotNull throws if no MediaActivity instance is registered.
                MediaActivity activity0 = MediaActivity.Companion.getInstance();
                Intrinsics.checkNotNull(activity0);
                activity0.refreshUi();

                it0.dismiss();
                break;
            case 1:
                SplashActivity.TermsBottomSheet it2 = ((SplashActivity.TermsBottomSheet) target);
                int i2 = SplashActivity.TermsBottomSheet.resultCode;
                Intrinsics.checkNotNullParameter(it2, "this$0");
                // The intent is built before the URL is known and is simply dropped when the URL
                // turns out null.
                Intent browserIntent2 = new Intent("android.intent.action.VIEW");
                MyApplication app2 = MyApplication.instance;
                RemoteConfigModel remoteConfig = MyApplication.AppUtils.getRemoteConfig();
                String remotePrivacyPolicyUrl = null;
                // Without remote config the URL stays null and no browser is opened.
                if (remoteConfig != null) {
                    RemoteConfigModel remote = remoteConfig;
                    remotePrivacyPolicyUrl = remote.getPrivacyPolicy();
                }
                if (remotePrivacyPolicyUrl == null) {
                    break;
                }
                browserIntent2.setData(Uri.parse(remotePrivacyPolicyUrl));
                it2.startActivity(browserIntent2);
                break;
            default:
                WebViewActivity this$0 = (WebViewActivity) target;
                int i1 = WebViewActivity.code;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                this$0.finish();
                break;
        }
    }
}
