/*
 * Decides after the splash ad step whether to show the update dialog or to continue straight on.
 * The decision reads the activity's remote config. A forced update or a suspended app always shows
 * the dialog. Otherwise, version checking must be on and the remote version name must be greater
 * than 1.0. Every other case calls startDelayed. When the dialog is shown, its message, image and
 * buttons are filled from the remote config, and the dialog covers the whole window.
 */
package app.listeners;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.purple.video.cast.R;
import com.valtara.cast.image.smarttv.activities.SplashActivity;
import com.valtara.cast.image.smarttv.app.MyApplication;
import com.valtara.cast.image.smarttv.models.RemoteConfigModel;
import com.valtara.cast.image.smarttv.utils.PermissionHelper;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SplashUpdateDialogCallback implements PermissionHelper.AdManager.ActionCallback {
    public final SplashActivity activity;

    public SplashUpdateDialogCallback(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public final void onComplete() {
        Log.e("SplashActivity", "openAds: -----------------------Ads2");
        SplashActivity splashActivity = this.activity;
        RemoteConfigModel remoteConfigModel = splashActivity.remoteConfig;
        // result stays null only when there is no remote config, and that case triggers the
        // fallback at the end of the method.
        Object result = null;
        if (remoteConfigModel != null) {
            showUpdate: {
                // Forced update or suspension skips all the version checks and goes straight to
                // building the dialog.
                if (!remoteConfigModel.getVersionForceUpdate() && !remoteConfigModel.getAppSuspend()) {
                    // With version checking on, a blank version name continues without the
                    // dialog.
                    if (remoteConfigModel.getVersionCheck()) {
                        String versionName = remoteConfigModel.getVersionName();
                        if (versionName == null || StringsKt.isBlank(versionName)) {
                            splashActivity.startDelayed();
                            break showUpdate;
                        }
                        String versionName2 = remoteConfigModel.getVersionName();
                        // A version code of 1 or less always continues without the dialog,
                        // whatever the version name is.
                        if (versionName2 == null || versionName2.length() <= 0
                                || remoteConfigModel.getVersionCode() <= 1 && Intrinsics.areEqual(remoteConfigModel.getVersionName(), "1.0")
                                || remoteConfigModel.getVersionCode() <= 1) {
                            splashActivity.startDelayed();
                            break showUpdate;
                        }
                        String versionName3 = remoteConfigModel.getVersionName();
                        Intrinsics.checkNotNull(versionName3);
                        // Keeps only major.minor so that the name can be parsed as a float. For
                        // example, "2.3.1" is cut at its second dot to "2.3". A name with fewer
                        // than two dots is left as it is.
                        int secondDot = versionName3.indexOf('.', versionName3.indexOf('.') + 1);
                        if (secondDot >= 0) {
                            versionName3 = versionName3.substring(0, secondDot);
                        }
                        // Only a name above 1.0 shows the dialog. For example, "1.0.9" becomes 1.0
                        // and continues, while "1.1" shows the dialog.
                        if (!(Float.parseFloat(versionName3) > Float.parseFloat("1.0"))) {
                            splashActivity.startDelayed();
                            break showUpdate;
                        }
                    } else if (!remoteConfigModel.getVersionCheck() || remoteConfigModel.getVersionCode() <= 1) {
                        splashActivity.startDelayed();
                        break showUpdate;
                    }
                }
                // The dialog is built on the static SplashActivity.instance. If that is null, no
                // dialog is created, the null checks below skip every step, and startDelayed is
                // not called.
                SplashActivity activity2 = SplashActivity.instance;
                Dialog previousDialog = splashActivity.dialog;
                // A dialog already on screen is dismissed, so that only one update dialog shows at
                // a time.
                if (previousDialog != null && previousDialog.isShowing()) {
                    Dialog shownDialog = splashActivity.dialog;
                    if (shownDialog != null) {
                        shownDialog.dismiss();
                    }
                }
                Dialog updateDialog = activity2 != null ? new Dialog(activity2, R.style.ThemeDialog) : null;
                splashActivity.dialog = updateDialog;
                if (updateDialog != null) {
                    updateDialog.setContentView(R.layout.dialog_update_app);
                    // The dialog cannot be cancelled with back or an outside tap, so it is closed
                    // only through its buttons.
                    updateDialog.setCancelable(false);
                }
                Dialog dialog2 = splashActivity.dialog;
                ImageView imageView = dialog2 != null ? (ImageView) dialog2.findViewById(R.id.update_image) : null;
                Dialog dialog3 = splashActivity.dialog;
                TextView textView = dialog3 != null ? (TextView) dialog3.findViewById(R.id.txt_update_message) : null;
                Dialog dialog4 = splashActivity.dialog;
                TextView textView2 = dialog4 != null ? (TextView) dialog4.findViewById(R.id.btn_update_app) : null;
                Dialog dialog5 = splashActivity.dialog;
                TextView textView3 = dialog5 != null ? (TextView) dialog5.findViewById(R.id.btn_later_app) : null;
                RemoteConfigModel remoteConfigModel2 = splashActivity.remoteConfig;
                if (remoteConfigModel2 != null) {
                    // The "later" button is hidden for forced updates and suspension, so the only
                    // way out is the update button.
                    if (remoteConfigModel2.getVersionForceUpdate() || remoteConfigModel2.getAppSuspend()) {
                        if (textView3 != null) {
                            textView3.setVisibility(View.GONE);
                        }
                    } else if (textView3 != null) {
                        textView3.setVisibility(View.VISIBLE);
                    }
                    String versionUpdateMsg = remoteConfigModel2.getVersionUpdateMsg();
                    // The message is shown only when the activity's config has a non-blank
                    // message. The text itself is then read from the application's remote config.
                    if (versionUpdateMsg != null && !StringsKt.isBlank(versionUpdateMsg)) {
                        String versionUpdateMsg2 = remoteConfigModel2.getVersionUpdateMsg();
                        if (versionUpdateMsg2 != null && versionUpdateMsg2.length() > 0 && textView != null) {
                            StringBuilder sb = new StringBuilder("");
                            MyApplication myApplication = MyApplication.instance;
                            RemoteConfigModel remoteConfig = MyApplication.AppUtils.getRemoteConfig();
                            // If the application's config is null, the appended value is null and
                            // the view shows the text "null".
                            textView.setText(sb.append(remoteConfig != null ? remoteConfig.getVersionUpdateMsg() : null).toString());
                        }
                    }
                    String versionUpdateMsgImage = remoteConfigModel2.getVersionUpdateMsgImage();
                    // The image view is shown and loaded through Glide only for a non-blank image
                    // URL, and it is hidden otherwise.
                    if (versionUpdateMsgImage != null && !StringsKt.isBlank(versionUpdateMsgImage)) {
                        String versionUpdateMsgImage2 = remoteConfigModel2.getVersionUpdateMsgImage();
                        if (versionUpdateMsgImage2 != null && versionUpdateMsgImage2.length() > 0) {
                            if (imageView != null) {
                                imageView.setVisibility(View.VISIBLE);
                            }
                            if (imageView != null) {
                                RequestManager requestManager = Glide.with(imageView);
                                MyApplication myApplication2 = MyApplication.instance;
                                RemoteConfigModel remoteConfig2 = MyApplication.AppUtils.getRemoteConfig();
                                requestManager.load(remoteConfig2 != null ? remoteConfig2.getVersionUpdateMsgImage() : null).into(imageView);
                            }
                        } else if (imageView != null) {
                            imageView.setVisibility(View.GONE);
                        }
                    } else if (imageView != null) {
                        imageView.setVisibility(View.GONE);
                    }
                }
                if (textView3 != null) {
                    // Both buttons get listeners with action type 2, and they act on the splash
                    // activity.
                    textView3.setOnClickListener(new DialogButtonClickListener(splashActivity, 2));
                }
                if (textView2 != null) {
                    textView2.setOnClickListener(new UpdateDialogClickListener(splashActivity, 2));
                }
                Dialog dialog6 = splashActivity.dialog;
                Window window = dialog6 != null ? dialog6.getWindow() : null;
                if (window != null) {
                    // -1 is MATCH_PARENT, so the dialog fills the window in both width and height.
                    window.setLayout(-1, -1);
                }
                Dialog dialog7 = splashActivity.dialog;
                if (dialog7 != null) {
                    dialog7.show();
                }
            }
            // Set on every non-null config path, including the paths that leave through break, so
            // startDelayed is not called a second time below.
            result = Unit.INSTANCE;
        }
        // no remote config at all: continue without the update dialog
        if (result == null) {
            splashActivity.startDelayed();
        }
    }
}
