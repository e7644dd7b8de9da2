/*
 * Each start request reads the active network once, maps it to a status code and broadcasts that
 * code under action net_connectivity_local_check with extra status. NetJobService starts this
 * service on every job run.
 */
package com.valtara.cast.image.smarttv.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

public class NetworkService extends Service {


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This start value is used when there is no active network and leads to the default case
        // below.
        int type = 4;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNet = connectivityManager.getActiveNetworkInfo();
        if (activeNet != null) {
            type = activeNet.getType() == ConnectivityManager.TYPE_WIFI
                    ? ConnectivityManager.TYPE_WIFI
                    : activeNet.getType();
        }

        int state;
        // Only Wi-Fi gives status 2. Case 9 falls through to default, so it, the no-network value
        // and every other type all give status 4.
        switch (type) {
            case ConnectivityManager.TYPE_WIFI:
                state = 2;
                break;
            case 9:
                // ethernet
            default:
                state = 4;
                // no case of wifi
        }

        Intent bIntent = new Intent();
        bIntent.setAction("net_connectivity_local_check");
        bIntent.putExtra("status", state);
        sendBroadcast(bIntent);
        // START_STICKY asks the system to recreate the service after it is killed. onBind returns
        // null, so the service can be started but not bound.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
