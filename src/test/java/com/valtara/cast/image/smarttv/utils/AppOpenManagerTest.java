package com.valtara.cast.image.smarttv.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.valtara.cast.image.smarttv.activities.CastListScreenActivity;
import com.valtara.cast.image.smarttv.app.MyApplication;

import app.util.AppOpenLoadCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {
    @Test
    public void returnToTheForegroundAsksForAnAppOpenAdAndGoesOnWhenNoneFills() {
        // A config stored by an earlier run, read when the manager is made (as MyApplication does).
        MyApplication.instance.getPreferenceManager().editor
                .putString("KEY_REMOTE_CONFIG", "{\"adAppOpenAdId1\":\"open-ad-1\",\"openAdCustom\":\"open-ad-custom\"}").commit();
        AppOpenManager manager = new AppOpenManager(MyApplication.instance);
        ActivityController<CastListScreenActivity> home = Robolectric.buildActivity(CastListScreenActivity.class).setup();

        // The process goes to the background and comes back (what ProcessLifecycleOwner reports).
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        home.pause().stop();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        home.restart().start().resume();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertTrue(AppOpenManager.isLoadingAd);

        // No fill for the ad id, then none for the custom id: no ad, no loading dialog, the screen stays.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppOpenManager.isLoadingAd);
        assertNull(manager.appOpenAd);
        assertTrue(manager.loadCallback instanceof AppOpenLoadCallback);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(home.get().isFinishing());
    }
}
