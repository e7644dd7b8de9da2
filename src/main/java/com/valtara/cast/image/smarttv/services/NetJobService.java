/*
 * Keeps a connectivity check running every few seconds through JobScheduler. schedule posts job id
 * 0 with no delay. Each onStartJob starts NetworkService, which broadcasts the network status, and
 * then posts job id 0 again. Because the id is always 0, a new schedule call replaces the pending
 * job instead of starting a second chain.
 */
package com.valtara.cast.image.smarttv.services;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class NetJobService extends JobService {


    @Override
    public boolean onStartJob(JobParameters params) {
        getApplicationContext().startService(new Intent(getApplicationContext(), NetworkService.class));

        Context context = getApplicationContext();
        ComponentName component = new ComponentName(context, NetJobService.class);
        JobInfo.Builder builder = new JobInfo.Builder(0, component);
        // Latency and deadline are both 5 * 1000 = 5000 ms, so the next run comes about 5 s after
        // this one. The override deadline lets it run then even when the network constraint is not
        // met.
        builder.setMinimumLatency(5 * 1000);
        builder.setOverrideDeadline(5 * 1000);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

        // Schedule job
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(builder.build());
        return true;
    }

    /**
     * First run of the watchdog, right away (ConnectionService, which listens for its status,
     * calls this when it is bound); each run then schedules the next one 5 seconds later.
     */
    public static void schedule(Context context) {
        JobInfo.Builder builder = new JobInfo.Builder(0, new ComponentName(context, NetJobService.class));
        builder.setOverrideDeadline(0);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        ((JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE)).schedule(builder.build());
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the scheduler to reschedule the job if the system stops it early.
        return true;
    }

}
