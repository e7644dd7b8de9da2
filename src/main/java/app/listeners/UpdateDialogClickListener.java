/*
 * Click handler whose action is chosen by a type code. Type 0 tells a MediaActivity's selection
 * listener that start was selected, type 1 logs a cancel event and dismisses a DeviceListDialog,
 * type 2 handles the update prompt on SplashActivity, and any other type dismisses an
 * AppDownloadDialog's dialog. For type 2 it closes the prompt and opens the remotely configured
 * download URL for a result. If no activity can handle that URL, it opens a market intent instead.
 * If there is no usable URL or no config, it goes on with the splash flow through startDelayed.
 */
package app.listeners;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.connectsdk.R;
import com.microsoft.appcenter.analytics.Analytics;
import com.valtara.cast.image.smarttv.activities.MediaActivity;
import com.valtara.cast.image.smarttv.activities.SplashActivity;
import com.valtara.cast.image.smarttv.models.RemoteConfigModel;
import app.dialog.AppDownloadDialog;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class UpdateDialogClickListener implements View.OnClickListener {
    // Selects which click action this listener performs
    public final int type;
    /**
     * Must be a MediaActivity, DeviceListDialog, SplashActivity or AppDownloadDialog, matching
     * type.
     */
    public final Object target;

    public UpdateDialogClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                MediaActivity it0 = (MediaActivity) target;
                MediaActivity.ActivityProvider holder0 = MediaActivity.Companion;
                Intrinsics.checkNotNullParameter(it0, "this$0");
                MediaActivity.MediaSelectionListener listener = it0.listener;
                // The click is silently ignored when no selection listener is set.
                if (listener != null) {
                    listener.onStartSelected();
                }
                break;
            case 1:
                MediaActivity.DeviceListDialog it1 = ((MediaActivity.DeviceListDialog) target);
                int i1 = MediaActivity.DeviceListDialog.defaultTheme;
                Intrinsics.checkNotNullParameter(it1, "this$0");

                String app_name0 = it1.getString(R.string.app_name);
                Intrinsics.checkNotNullExpressionValue(app_name0, "getString(R.string.app_name)");

                Analytics.trackEvent(StringsKt.replace(app_name0, " ", "_", false) + ":" + it1.getResources().getString(com.purple.video.cast.R.string.str_cancel_clicked));
                it1.dismiss();
                break;
            case 2:
                SplashActivity it2 = ((SplashActivity) target);
                SplashActivity companion2 = SplashActivity.instance;
                Intrinsics.checkNotNullParameter(it2, "this$0");
                // The request code passed to both download intents, which comes back in the
                // activity's result callback.
                int i2 = it2.requestCode;
                Dialog dialog2 = it2.dialog;
                if (dialog2 != null) {
                    dialog2.dismiss();
                }
                RemoteConfigModel remoteConfig = it2.remoteConfig;
                // Stays null only when the remote config is missing, and the null check below then
                // falls back to startDelayed.
                Object object = null;
                if (remoteConfig != null) {
                    RemoteConfigModel remoteConfig1 = remoteConfig;
                    String versionDownloadUrl = remoteConfig1.getVersionDownloadUrl();
                    // A null or blank URL skips the download and resumes the splash flow; for
                    // example, a URL of only spaces counts as blank.
                    if (!(versionDownloadUrl != null && !StringsKt.isBlank(versionDownloadUrl))) {
                        it2.startDelayed();
                    } else {
                        String versionDownloadUrl1 = remoteConfig1.getVersionDownloadUrl();
                        // True when the URL is non-empty; checkNotNull throws if this second read
                        // of the getter returns null.
                        Boolean aBoolean = (versionDownloadUrl1 != null) ? (versionDownloadUrl1.length() > 0 ? true : false) : null;
                        Intrinsics.checkNotNull(aBoolean);
                        if (aBoolean) {

                            try {
                                // Opens the configured URL for a result, using the request code
                                // read above.
                                it2.startActivityForResult(new Intent("android.intent.action.VIEW",
                                        Uri.parse(remoteConfig1.getVersionDownloadUrl())), i2);

                            } catch (ActivityNotFoundException e) {
                                // If no app can handle the configured URL, the store page opens
                                // instead; an exception from this second launch is not caught.
                                it2.startActivityForResult(new Intent("android.intent.action.VIEW",
                                        Uri.parse("market://details?id=com.purple.video.cast")), i2);
                            }
                    } else {
                            it2.startDelayed();
                        }
                    }
                    // Records that the config was present, so the check below does not call
                    // startDelayed a second time.
                    object = Unit.INSTANCE;
                }
                if (object == null) {
                    it2.startDelayed();
                }
                break;
            default:
                AppDownloadDialog it3 = ((AppDownloadDialog) target);
                Intrinsics.checkNotNullParameter(it3, "this$0");
                Dialog dialog3 = it3.dialog;
                Intrinsics.checkNotNull(dialog3);
                // Throws if the AppDownloadDialog holds no dialog.
                dialog3.dismiss();
                break;
        }
    }
}
