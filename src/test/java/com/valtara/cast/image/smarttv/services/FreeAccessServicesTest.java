/*
 * Runs the countdown in FreeAccessServices by hand: the reward end time goes into KEY_REWARD_TIME,
 * the service is started, its own timer cancelled, and ClockTask ticks are run directly. Each tick
 * is checked through the Time extra of the last TIME_FREE_ACCESS broadcast, first while time
 * remains and then after the end has passed.
 */
package com.valtara.cast.image.smarttv.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.valtara.cast.image.smarttv.app.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.prefs.AppPreferences;
import app.smarttv.callbacks.ClockTask;

@RunWith(RobolectricTestRunner.class)
public class FreeAccessServicesTest {
    /**
     * Fails unless the newest broadcast is the countdown's, so an unrelated broadcast cannot pass
     * for a tick.
     */
    private static Intent lastBroadcast(Application app) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("TIME_FREE_ACCESS", last.getAction());
        return last;
    }

    @Test
    public void countdownBroadcastsTheTimeLeftThenZeroAndStopsWhenTheRewardEnds() {
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences prefs = MyApplication.instance.getPreferenceManager();
        prefs.editor.putLong("KEY_REWARD_TIME", System.currentTimeMillis() + 60_000L).commit();
        FreeAccessServices service = Robolectric.buildService(FreeAccessServices.class).create().startCommand(0, 1).get();
        // The test runs the clock's ticks itself instead of the service's one-second timer.
        service.timer.cancel();

        new ClockTask(service).run();
        long left = lastBroadcast(app).getLongExtra("Time", -1L);
        // The end was set 60 s ahead just before; accepting down to 55 s absorbs the test's own
        // run time.
        assertTrue(left > 55_000L && left <= 60_000L);

        // Once the end lies in the past, the tick broadcasts 0, resets the stored end to 0 and
        // clears the timer field.
        prefs.editor.putLong("KEY_REWARD_TIME", System.currentTimeMillis() - 1_000L).commit();
        new ClockTask(service).run();
        assertEquals(0L, lastBroadcast(app).getLongExtra("Time", -1L));
        assertEquals(0L, prefs.sharedPreferences.getLong("KEY_REWARD_TIME", -1L));
        assertNull(service.timer);
    }
}
