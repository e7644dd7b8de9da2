/*
 * Handles the two button clicks on the media screen that show an interstitial before acting.
 * Action 0 is the cast-off button. It first logs an analytics event and then continues with
 * BackPressHandler. Any other action continues with BottomNavShowCallback instead.
 */
package app.listeners;

import android.view.View;

import com.connectsdk.R;
import com.microsoft.appcenter.analytics.Analytics;
import com.valtara.cast.image.smarttv.activities.MediaActivity;
import com.valtara.cast.image.smarttv.utils.PermissionHelper;

import kotlin.text.StringsKt;

public final class MediaCastOffListener implements View.OnClickListener {
    public final int actionType;
    public final MediaActivity activity;
    public MediaCastOffListener(MediaActivity mediaActivity, int i) {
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
                // The event name is the app name with spaces replaced by underscores, then a
                // colon, then the cast-off label. For example, the name "My App" with the label
                // "Cast off" gives "My_App:Cast off".
                Analytics.trackEvent(StringsKt.replace(string, " ", "_", false) + ':' + mediaActivity.getResources().getString(com.purple.video.cast.R.string.str_cast_off_clicked));
                // The follow-up work runs in the callback object once the interstitial step is
                // done, not directly in this method.
                PermissionHelper.helper.showInterstitial(mediaActivity, new BackPressHandler(mediaActivity), false);
                return;
            default:
                MediaActivity.ActivityProvider instanceHolder2 = MediaActivity.holder;
                // Any actionType other than 0 takes this path, with no analytics event.
                PermissionHelper.helper.showInterstitial(mediaActivity, new BottomNavShowCallback(mediaActivity), false);
                return;
        }
    }
}
