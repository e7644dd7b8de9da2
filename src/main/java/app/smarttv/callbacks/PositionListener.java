/*
 * Relays the result of a playback position query to the ConnectionService as message 17, with the
 * position narrowed to int.
 */
package app.smarttv.callbacks;

import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.command.ServiceCommandError;
import com.valtara.cast.image.smarttv.services.ConnectionService;

public final class PositionListener implements MediaControl.PositionListener {
    public final ConnectionService service;

    @Override
    public final void onSuccess(Long object) {
        // Values above Integer.MAX_VALUE would wrap, because intValue keeps only the low 32 bits.
        int position = object.intValue();
        ConnectionService connectionService = this.service;
        connectionService.sendMessage(17, position);
    }

    public PositionListener(ConnectionService connectionService) {
        this.service = connectionService;
    }

    /**
     * Failures are ignored, so no message follows a failed position query.
     */
    @Override
    public final void onError(ServiceCommandError serviceCommandError) {
    }
}
