/*
 * Android service that, each time it is started, sets up Connect SDK device discovery by
 * registering a DIAL app name, initializing the shared DiscoveryManager, registering its default
 * device types and turning pairing on. Clients that bind get the running service instance through
 * LocalBinder.
 */
package com.valtara.cast.image.smarttv.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.connectsdk.discovery.CapabilityFilter;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.discovery.DiscoveryManagerListener;
import com.connectsdk.service.DIALService;

import java.util.ArrayList;

public class CastDeviceSearchServices extends Service {
    public final LocalBinder binder = new LocalBinder();

    /**
     * Hands in-process clients the enclosing service itself, so they call its methods directly
     * instead of over IPC.
     */
    public final class LocalBinder extends Binder {
        public CastDeviceSearchServices getService() {
            return CastDeviceSearchServices.this;
        }
    }

    public DiscoveryManagerListener listener;


    @Override
    public final IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
    }

    
    @Override
    public final int onStartCommand(Intent intent, int i, int it) {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("MediaPlayer.Play.Video");
        arrayList.add("MediaPlayer.Display.Image");
        arrayList.add("MediaPlayer.Play.Audio");
        arrayList.add("MediaControl.Any");
        new CapabilityFilter(arrayList);
        DIALService.registerApp("Levak");
        // init must run before the getInstance calls below, since they configure the singleton it
        // sets up.
        DiscoveryManager.init(this);
        DiscoveryManager.getInstance().registerDefaultDeviceTypes();
        DiscoveryManager.getInstance().setPairingLevel(DiscoveryManager.PairingLevel.ON);
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }


    
}
