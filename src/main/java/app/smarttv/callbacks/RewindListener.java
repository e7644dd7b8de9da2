/*
 * Handles the reply to a rewind command. Success clears and saves the playing flag, calls
 * resumePlayback and then sends message 5. An error sends message 6 with the error text.
 */
package app.smarttv.callbacks;

import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.valtara.cast.image.smarttv.app.MyApplication;
import com.valtara.cast.image.smarttv.services.ConnectionService;

public final class RewindListener
implements ResponseListener<Object> {
    public final ConnectionService service;

    public RewindListener(ConnectionService connectionService) {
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
        // The flag is cleared and saved before resumePlayback runs, so that call starts from a
        // stored not-playing state.
        this.service.isPlaying = false;
        MyApplication.instance.getPreferenceManager().setPlaying(this.service.isPlaying);
        this.service.resumePlayback();
        this.service.sendMessage(5, null);
    }
}
