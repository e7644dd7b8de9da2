/*
 * Routes notification button broadcasts to the ConnectionService by action name, compared ignoring
 * case. For play and pause, a true is_service_started_from_image preference selects the slideshow
 * path and false selects the media path. Delete stops casting whatever that flag is, and any other
 * action is ignored.
 */
package app.smarttv.callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valtara.cast.image.smarttv.app.MyApplication;
import com.valtara.cast.image.smarttv.services.ConnectionService;

public final class NotificationActionReceiver
extends BroadcastReceiver {
    public final ConnectionService service;

    public NotificationActionReceiver(ConnectionService connectionService) {
        this.service = connectionService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        intent.getAction();
        if (intent.getAction().equalsIgnoreCase("com.example.me.castnewproject1.play")) {
            if (MyApplication.instance.getPreferenceManager().sharedPreferences.getBoolean("is_service_started_from_image", false)) {
                this.service.startSlideshow();
            } else {
                this.service.resumePlayback();
            }
        } else if (intent.getAction().equalsIgnoreCase("com.example.me.castnewproject1.pause")) {
            if (MyApplication.instance.getPreferenceManager().sharedPreferences.getBoolean("is_service_started_from_image", false)) {
                this.service.pauseSlideshow();
            } else if (this.service.mediaControl != null) {
                this.service.mediaControl.pause(new PauseListener(this.service));
            }
        } else if (intent.getAction().equalsIgnoreCase("com.example.me.castnewproject1.delete")) {
            this.service.stopCasting();
        }
    }
}
