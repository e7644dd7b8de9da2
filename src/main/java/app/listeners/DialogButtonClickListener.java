/*
 * Handles dialog button clicks, with the action picked by a type code fixed at construction. Type
 * 0 forwards a dismiss to the MediaActivity's selection listener, and type 1 logs a cancel
 * analytics event and dismisses a DeviceListDialog. Type 2 closes the splash dialog and goes on
 * with the splash flow through startDelayed, and any other type dismisses an AppDownloadDialog's
 * dialog. The target must be of the class its type expects.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.connectsdk.R;
import com.microsoft.appcenter.analytics.Analytics;
import com.valtara.cast.image.smarttv.activities.MediaActivity;
import com.valtara.cast.image.smarttv.activities.SplashActivity;
import app.dialog.AppDownloadDialog;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DialogButtonClickListener implements View.OnClickListener {
    // Selects which click action this listener performs
    public final int type;
    /**
     * Cast in onClick by type: MediaActivity for 0, DeviceListDialog for 1, SplashActivity for 2,
     * and AppDownloadDialog for any other value.
     */
    public final Object target;

    public DialogButtonClickListener(Object target, int type) {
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
                // With no listener registered the click does nothing.
                if (listener != null) {
                    listener.onDismiss();
                }
                break;
            case 1:
                MediaActivity.DeviceListDialog it1 = ((MediaActivity.DeviceListDialog) target);
                int i1 = MediaActivity.DeviceListDialog.defaultTheme;
                Intrinsics.checkNotNullParameter(it1, "this$0");

                String app_name0 = it1.getString(R.string.app_name);
                Intrinsics.checkNotNullExpressionValue(app_name0, "getString(R.string.app_name)");

                // Same event format as the other listeners: the app name with underscores for
                // spaces, a colon, then the label.
                Analytics.trackEvent(StringsKt.replace(app_name0, " ", "_", false) + ":" + it1.getResources().getString(com.purple.video.cast.R.string.str_cancel_clicked));
                it1.dismiss();
                break;
            case 2:
                SplashActivity it2 = ((SplashActivity) target);
                SplashActivity companion2 = SplashActivity.instance;
                Intrinsics.checkNotNullParameter(it2, "this$0");
                Dialog dialog2 = it2.dialog;
                // A missing dialog is tolerated, and startDelayed still runs, so the splash flow
                // goes on either way.
                if (dialog2 != null) {
                    dialog2.dismiss();
                }
                it2.startDelayed();
                break;
            default:
                AppDownloadDialog it3 = ((AppDownloadDialog) target);
                Intrinsics.checkNotNullParameter(it3, "this$0");
                Dialog dialog3 = it3.dialog;
                // Unlike type 2, a null dialog here throws.
                Intrinsics.checkNotNull(dialog3);
                dialog3.dismiss();
                break;
        }
    }
}
