package com.valtara.cast.image.smarttv.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkWatchdogTest {
    private static int checkOnce(Application app, Intent start) {
        Robolectric.buildService(NetworkService.class, start).create().startCommand(0, 1);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("net_connectivity_local_check", last.getAction());
        return last.getIntExtra("status", -1);
    }

    @Test
    public void jobChecksTheNetworkEveryFiveSecondsAndOnlyWifiCountsAsConnected() {
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        NetJobService.schedule(app);
        assertEquals(0, scheduler.getPendingJob(0).getMaxExecutionDelayMillis());

        Robolectric.buildService(NetJobService.class).create().get().onStartJob(null);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(NetworkService.class.getName(), start.getComponent().getClassName());
        assertEquals(5000, scheduler.getPendingJob(0).getMinLatencyMillis());

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, checkOnce(app, start));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(4, checkOnce(app, start));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(4, checkOnce(app, start));
    }
}
