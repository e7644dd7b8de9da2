/*
 * Forwards the result of a media duration query to the ConnectionService. Success sends message 16
 * with the duration, and failure sends message 6 with the error object itself rather than its
 * text.
 */
package app.smarttv.callbacks;

import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.command.ServiceCommandError;
import com.valtara.cast.image.smarttv.services.ConnectionService;

public final class DurationListener implements MediaControl.DurationListener {
    public final ConnectionService service;

    @Override
    public final void onSuccess(Long object) {
        // intValue keeps only the low 32 bits, so a duration above Integer.MAX_VALUE would wrap.
        int duration = object.intValue();
        ConnectionService connectionService = this.service;
        connectionService.sendMessage(16, duration);
    }

    public DurationListener(ConnectionService connectionService) {
        this.service = connectionService;
    }

    @Override
    public final void onError(ServiceCommandError serviceCommandError) {
        ConnectionService connectionService = this.service;
        connectionService.sendMessage(6, serviceCommandError);
    }
}
