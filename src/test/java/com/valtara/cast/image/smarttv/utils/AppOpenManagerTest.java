package com.valtara.cast.image.smarttv.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valtara.cast.image.smarttv.Phone;
import com.valtara.cast.image.smarttv.activities.CastListScreenActivity;
import com.valtara.cast.image.smarttv.app.MyApplication;

import app.util.AppOpenLoadCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Checks that a return to the foreground starts an app-open ad load and that the screen carries on
 * when no ad fills.
 */
@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {
    @Test
    public void returnToTheForegroundAsksForAnAppOpenAdAndGoesOnWhenNoneFills() throws Exception {
        // A config stored by an earlier run, read when the manager is made (as MyApplication does).
        MyApplication.instance.getPreferenceManager().editor
                .putString("KEY_REMOTE_CONFIG", "{\"adAppOpenAdId1\":\"open-ad-1\",\"openAdCustom\":\"open-ad-custom\"}").commit();
        AppOpenManager manager = new AppOpenManager(MyApplication.instance);
        Phone.providers();
        ActivityController<CastListScreenActivity> home = Robolectric.buildActivity(CastListScreenActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // The process goes to the background and comes back: ProcessLifecycleOwner tells the manager.
        home.pause().stop();
        // ProcessLifecycleOwner reports the move to the background only after a short delay; one
        // second covers it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Leaving the foreground must not start a load.
        assertFalse(AppOpenManager.isLoadingAd);
        home.restart().start().resume();
        // The load flag is set as soon as the activity resumes, before the looper runs.
        assertTrue(AppOpenManager.isLoadingAd);

        // No fill for the ad id, then none for the custom id: no ad, no loading dialog, the screen stays.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppOpenManager.isLoadingAd);
        assertNull(manager.appOpenAd);
        // After the failed loads, loadCallback must still be an AppOpenLoadCallback.
        assertTrue(manager.loadCallback instanceof AppOpenLoadCallback);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(home.get().isFinishing());

        // The process stays in the background for the tests after this one.
        home.pause().stop().destroy();
        // Idled for the same reason as above, so the background state is reached before the next
        // test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
