/*
 * Handles the reply to a fast-forward command. Success resumes playback and then sends message 4.
 * An error sends message 6 with the error as text, and String.valueOf turns a null error into
 * "null".
 */
package app.smarttv.callbacks;

import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.valtara.cast.image.smarttv.services.ConnectionService;

public final class FastForwardListener
implements ResponseListener<Object> {
    public final ConnectionService service;

    public FastForwardListener(ConnectionService connectionService) {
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
        // Playback is resumed before message 4 is sent, so whoever receives the message sees the
        // state after resuming.
        this.service.resumePlayback();
        this.service.sendMessage(4, null);
    }
}
