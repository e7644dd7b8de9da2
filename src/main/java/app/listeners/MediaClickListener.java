/*
 * Handles the back click and a bottom-nav click on the media screen. Both can go through an
 * interstitial. Back logs an analytics event. For some values of the shared CastState.adShowLimit
 * it shows an interstitial that finishes the activity; for all other values it asks the activity's
 * listener to refresh instead.
 */
package app.listeners;

import android.view.View;

import com.connectsdk.R;
import com.microsoft.appcenter.analytics.Analytics;
import com.valtara.cast.image.smarttv.activities.MediaActivity;
import com.valtara.cast.image.smarttv.utils.PermissionHelper;

import app.util.CastState;
import kotlin.text.StringsKt;

public final class MediaClickListener implements View.OnClickListener {
    public final int actionType;
    public final MediaActivity activity;
    public MediaClickListener(MediaActivity mediaActivity, int i) {
        this.actionType = i;
        this.activity = mediaActivity;
    }
    @Override
    public final void onClick(View view) {
        int i = this.actionType;
        MediaActivity mediaActivity = this.activity;
        switch (i) {
            case 0:
                MediaActivity.ActivityProvider instanceHolder = MediaActivity.holder;
                String string = mediaActivity.getString(R.string.app_name);
                // The event name is built as the app name with underscores in place of spaces,
                // then ':', then the back-clicked label.
                Analytics.trackEvent(StringsKt.replace(string, " ", "_", false) + ':' + mediaActivity.getResources().getString(com.purple.video.cast.R.string.str_back_clicked));
                int i2 = CastState.adShowLimit;
                // Only these four values route through the interstitial. For example, 5 takes this
                // path, while 6 goes to the refresh branch below.
                if (i2 == 5 || i2 == 7 || i2 == 3 || i2 == 4) {
                    PermissionHelper.helper.showInterstitial(mediaActivity, new FinishActivityCallback(mediaActivity), false);
                    return;
                }
                MediaActivity.MediaSelectionListener mediaSelectionListener = mediaActivity.listener;
                // With no selection listener set, the back click does nothing further.
                if (mediaSelectionListener != null) {
                    mediaSelectionListener.onRefresh();
                    return;
                }
                return;
            default:
                MediaActivity.ActivityProvider instanceHolder2 = MediaActivity.holder;
                // Any actionType other than 0 shows an interstitial and then runs
                // BottomNavHideCallback.
                PermissionHelper.helper.showInterstitial(mediaActivity, new BottomNavHideCallback(mediaActivity), false);
                return;
        }
    }
}
