/*
 * Handles the reply to a pause command. Success marks the service not playing, saves that flag to
 * preferences, sends message 2 and rebuilds the notification for the current media. An error sends
 * message 6 with the error text.
 */
package app.smarttv.callbacks;

import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.valtara.cast.image.smarttv.app.MyApplication;
import com.valtara.cast.image.smarttv.services.ConnectionService;

public final class PauseListener
implements ResponseListener<Object> {
    public final ConnectionService service;

    public PauseListener(ConnectionService connectionService) {
        this.service = connectionService;
    }

    @Override
    public final void onError(ServiceCommandError serviceCommandError) {
        ConnectionService connectionService = this.service;
        String string = String.valueOf(serviceCommandError);
        connectionService.sendMessage(6, string);
    }

    @Override
    public final void onSuccess(Object object) {
        this.service.isPlaying = false;
        // Saving the flag keeps the stored playing state in step with the service field cleared
        // just above.
        MyApplication.instance.getPreferenceManager().setPlaying(this.service.isPlaying);
        this.service.sendMessage(2, null);
        // The notification is rebuilt last, after the playing flag has changed.
        this.service.showNotification(this.service.currentMedia);
    }
}
