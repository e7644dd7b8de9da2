/*
 * Follows the network watchdog chain through three services. After ConnectionService is given a
 * client Messenger and bound, job 0 is pending; NetJobService's onStartJob starts NetworkService
 * and leaves the job rescheduled with a 5000 ms minimum latency. Each NetworkService start
 * broadcasts net_connectivity_local_check with a status taken from the active network. Across
 * repeated checks the client Messenger receives message 18 once the network is no longer Wi-Fi.
 */
package com.valtara.cast.image.smarttv.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkWatchdogTest {
    /**
     * Builds a new NetworkService on every call, reads the newest broadcast, then idles the main
     * looper so any message the check caused reaches the client handler before the status is
     * returned.
     */
    private static int checkOnce(Application app, Intent start) {
        Robolectric.buildService(NetworkService.class, start).create().startCommand(0, 1);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("net_connectivity_local_check", last.getAction());
        shadowOf(Looper.getMainLooper()).idle();
        return last.getIntExtra("status", -1);
    }

    private static NetworkInfo network(int type) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void castingServiceRunsTheWatchdogEveryFiveSecondsAndHearsOfALostWifi() {
        Application app = RuntimeEnvironment.getApplication();
        List<Integer> told = new ArrayList<>();
        // The handler runs on the main looper, so messages are recorded only when a test idles it.
        Messenger client = new Messenger(new Handler(Looper.getMainLooper(), message -> told.add(message.what)));
        ConnectionService casting = Robolectric.buildService(ConnectionService.class).create().get();
        casting.update(null, null, client);
        casting.onBind(new Intent(app, ConnectionService.class));

        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // Right after binding, the pending job has no maximum delay; after one run it is
        // rescheduled with a 5000 ms minimum latency.
        assertEquals(0, scheduler.getPendingJob(0).getMaxExecutionDelayMillis());
        Robolectric.buildService(NetJobService.class).create().get().onStartJob(null);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(NetworkService.class.getName(), start.getComponent().getClassName());
        assertEquals(5000, scheduler.getPendingJob(0).getMinLatencyMillis());

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Wi-Fi gives status 2 and tells the client nothing; mobile data and no network both give
        // 4, yet only one message 18 arrives across the two checks.
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
        assertEquals(2, checkOnce(app, start));
        assertEquals(Arrays.asList(), told);
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
        assertEquals(4, checkOnce(app, start));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(4, checkOnce(app, start));
        // The casting screen is told once (message 18) that the connection is gone.
        assertEquals(Arrays.asList(18), told);
    }
}
