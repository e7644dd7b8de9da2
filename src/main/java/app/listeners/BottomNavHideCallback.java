/*
 * Ad completion callback that puts a MediaActivity into search mode. It hides the bottom
 * navigation view and switches the activity's MainScreenUi controller to search mode, the two
 * steps that BottomNavShowCallback reverses.
 */
package app.listeners;

import android.view.View;

import com.purple.video.cast.R;
import com.valtara.cast.image.smarttv.activities.MediaActivity;
import com.valtara.cast.image.smarttv.custombottomnavigation.SSCustomBottomNavigation;
import com.valtara.cast.image.smarttv.utils.PermissionHelper;
import kotlin.jvm.internal.Intrinsics;
import app.promo.MainScreenUi;

public final class BottomNavHideCallback implements PermissionHelper.AdManager.ActionCallback {
    public final MediaActivity activity;

    public BottomNavHideCallback(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete() {
        MediaActivity activity = this.activity;
        SSCustomBottomNavigation bottomNavigation0 = (SSCustomBottomNavigation) activity.getSubLayout(R.id.bottomNavigation);
        bottomNavigation0.setVisibility(View.GONE);
        MainScreenUi controller0 = activity.controller;
        // Throws if the controller has not been set on the activity.
        Intrinsics.checkNotNull(controller0);
        controller0.setSearchMode(true);
    }
}
