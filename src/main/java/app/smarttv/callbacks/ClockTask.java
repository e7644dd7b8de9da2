/*
 * A timer task that shares state with a FreeAccessServices instance: it reads and writes
 * KEY_REWARD_TIME in the app preferences and reports through the service's reusable timeIntent
 * under the "Time" extra. When the reward time is up, it also cancels the service's timer and
 * nulls it, which ends further runs.
 */
package app.smarttv.callbacks;

import android.content.SharedPreferences;

import app.util.UtilMethods;

import com.valtara.cast.image.smarttv.app.MyApplication;
import com.valtara.cast.image.smarttv.services.FreeAccessServices;

import java.text.ParseException;
import java.util.Timer;
import java.util.TimerTask;

public final class ClockTask
extends TimerTask {
    public final FreeAccessServices service;

    public ClockTask(FreeAccessServices freeAccessServices) {
        this.service = freeAccessServices;
    }

    /*
     * Once the reward time is over, clears it and stops the timer;
     * otherwise broadcasts the remaining time.
     */
    @Override
    public final void run() {
        boolean rewardTimeOver;
        try {
            rewardTimeOver = UtilMethods.isRewardTimeUp();
        } catch (ParseException e) {
            e.printStackTrace();
            // A ParseException skips this tick without a broadcast; the timer keeps running, so
            // the next tick tries again.
            return;
        }
        FreeAccessServices service = this.service;
        if (rewardTimeOver) {
            SharedPreferences.Editor editor = MyApplication.instance.getPreferenceManager().editor;
            editor.putLong("KEY_REWARD_TIME", 0L);
            // commit writes synchronously, so the zeroed time is stored before listeners receive
            // the 0 broadcast.
            editor.commit();
            service.timeIntent.putExtra("Time", 0L);
            service.sendBroadcast(service.timeIntent);
            Timer timer = service.timer;
            if (timer != null) {
                timer.cancel();
                service.timer = null;
            }
            return;
        }
        // The stored value is treated as an absolute time in milliseconds; a stored 1,000,060,000
        // at a current time of 1,000,000,000 broadcasts 60000.
        long remaining = MyApplication.instance.getPreferenceManager().sharedPreferences.getLong("KEY_REWARD_TIME", 0L) - System.currentTimeMillis();
        service.timeIntent.putExtra("Time", remaining);
        service.sendBroadcast(service.timeIntent);
    }
}
