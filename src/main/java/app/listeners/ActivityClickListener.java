/*
 * Dispatches clicks on MediaActivity and web view controls by a type code. Type 0 logs a cast-on
 * analytics event and shows an interstitial whose completion runs ReconnectCallback. Type 1 clears
 * the search input of the activity's MainScreenUi controller, and any other type reloads the web
 * view held by a WebViewBinding. The target passed to the constructor must match the class its
 * type expects.
 */
package app.listeners;

import android.view.View;

import app.databinding.WebViewBinding;
import com.connectsdk.R;
import com.microsoft.appcenter.analytics.Analytics;
import com.valtara.cast.image.smarttv.activities.BaseActivity;
import com.valtara.cast.image.smarttv.activities.MediaActivity;
import com.valtara.cast.image.smarttv.activities.WebViewActivity;
import com.valtara.cast.image.smarttv.utils.PermissionHelper;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.promo.MainScreenUi;

public final class ActivityClickListener implements View.OnClickListener {

    // Selects which click action this listener performs
    public final int type;
    /**
     * A MediaActivity for types 0 and 1, and a WebViewBinding for any other type.
     */
    public final Object target;

    public ActivityClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                final MediaActivity it0 = (MediaActivity) target;
                MediaActivity.ActivityProvider holder0 = MediaActivity.Companion;
                Intrinsics.checkNotNullParameter(it0, "this$0");
                String app_name0 = it0.getString(R.string.app_name);
                Intrinsics.checkNotNullExpressionValue(app_name0, "getString(R.string.app_name)");

                // Uses the same event format as the other listeners: the app name with spaces as
                // underscores, a colon, then the label string.
                Analytics.trackEvent(StringsKt.replace(app_name0, " ", "_", false) + ":" + it0.getResources().getString(com.purple.video.cast.R.string.str_cast_on_clicked));
                // The callback keeps the activity so that the stop-cast dialog can later be shown
                // against it.
                ReconnectCallback reconnectCallback0 = new ReconnectCallback(it0);
                // The reconnect flow runs from the ad callback, so it only starts once the ad
                // manager invokes onComplete.
                PermissionHelper.helper.showInterstitial(it0, reconnectCallback0, false);
                break;
            case 1:
                BaseActivity it1 = ((MediaActivity) target);
                MediaActivity.ActivityProvider holder1 = MediaActivity.Companion;
                Intrinsics.checkNotNullParameter(it1, "this$0");
                MainScreenUi controller1 = it1.controller;
                // Throws if the activity has no controller yet; setting an empty string resets the
                // search field.
                Intrinsics.checkNotNull(controller1);
                controller1.searchInput.setText("");
                break;
            default:
                WebViewBinding this_with2 = (WebViewBinding) target;
                int i2 = WebViewActivity.code;
                Intrinsics.checkNotNullParameter(this_with2, "$this_with");
                // Reloads the current page of the bound web view in place.
                this_with2.webView.reload();
                break;
        }
    }
}
