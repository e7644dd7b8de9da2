/*
 * Turns Connect SDK play-state updates into changes on the shared ConnectionService. It sets
 * isPlaying, copies it into the app preferences, and sends status messages and notifications. It
 * also starts or stops positionTimer, which drives position polling. Cases that break fall into
 * the shared timer-cancel step at the end; Playing, Buffering and the media-type-2 path of
 * Finished return before it.
 */
package com.valtara.cast.image.smarttv.services;

import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.command.ServiceCommandError;
import com.valtara.cast.image.smarttv.app.MyApplication;

public final class PlayStateHandler implements MediaControl.PlayStateListener {
    public PlayStateHandler(ConnectionService connectionService) {
        this.connectionService = connectionService;
    }

    public final ConnectionService connectionService;

    @Override
    public void onSuccess(MediaControl.PlayStateStatus object) {
        // Playing, Paused, Buffering and Finished all read currentMedia, so it must be set before
        // these updates arrive. A null status makes the enum switch throw.
        switch (object) {
            // Unknown leaves isPlaying alone but still breaks into the cancel step, so polling
            // stops.
            case Unknown:
                break;
            case Idle:
                connectionService.isPlaying = false;
                MyApplication.instance.getPreferenceManager().setPlaying(connectionService.isPlaying);
                break;
            // Playing returns instead of breaking, so the polling just started is not cancelled by
            // the shared step below.
            case Playing:
                connectionService.isPlaying = true;
                MyApplication.instance.getPreferenceManager().setPlaying(connectionService.isPlaying);
                connectionService.sendMessage(1, connectionService.currentMedia);
                connectionService.showNotification(connectionService.currentMedia);
                if (connectionService.currentMedia.getMedia_type() != 2) {
                    connectionService.startPositionPolling();
                }
                return;
            case Paused:
                connectionService.isPlaying = false;
                MyApplication.instance.getPreferenceManager().setPlaying(connectionService.isPlaying);
                connectionService.sendMessage(2, connectionService.currentMedia);
                connectionService.showNotification(connectionService.currentMedia);
                break;
            // Buffering cancels the timer itself and then returns. It sends message 13 only when
            // the media type is not 2.
            case Buffering:
                connectionService.isPlaying = false;
                if (connectionService.positionTimer != null) {
                    connectionService.positionTimer.cancel();
                    connectionService.positionTimer = null;
                }
                MyApplication.instance.getPreferenceManager().setPlaying(connectionService.isPlaying);
                if (connectionService.currentMedia.getMedia_type() != 2) {
                    connectionService.sendMessage(13, connectionService.currentMedia);
                }
                return;
            // With media type 2, Finished returns and leaves isPlaying and the timer unchanged.
            // Any other type breaks into the cancel step after handlePlaybackFinished.
            case Finished:
                if (connectionService.currentMedia.getMedia_type() != 2) {
                    connectionService.isPlaying = false;
                    MyApplication.instance.getPreferenceManager().setPlaying(connectionService.isPlaying);
                    connectionService.handlePlaybackFinished();
                    break;
                }
                return;
            default:
                return;
        }
        // Stop polling the playback position.
        if (connectionService.positionTimer != null) {
            connectionService.positionTimer.cancel();
            connectionService.positionTimer = null;
        }
    }

    @Override
    public void onError(ServiceCommandError error) {

    }
}
