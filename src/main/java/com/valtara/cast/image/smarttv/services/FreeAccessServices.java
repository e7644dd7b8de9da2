/*
 * Started service that runs a ClockTask every second, from one second after each start until the
 * service is destroyed; binding is refused. START_STICKY asks the system to recreate it if its
 * process is killed.
 */
package com.valtara.cast.image.smarttv.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;

import app.smarttv.callbacks.ClockTask;

public class FreeAccessServices extends Service {

    public Timer timer;
    public Intent timeIntent;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops any further ClockTask runs once the service is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A repeated start replaces the running clock, so only one ticks and onDestroy stops it.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        ClockTask clockTask = new ClockTask(this);
        timer.schedule(clockTask, 1000, 1000);
        timeIntent = new Intent("TIME_FREE_ACCESS");
        return START_STICKY;
    }

}
