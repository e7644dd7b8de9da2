package app.player.device;

import java.util.concurrent.Future;

import app.player.api.MediaInfo2;
import app.player.api.PlayerStatus;
import app.player.api.StatusListener;

/**
 * A media player on another device (the TV's player service). Every call goes to the device and
 * completes later: its PendingResult gives the value, or the failure.
 */
public interface PlayerDevice {
    String getDeviceId();

    String getName();

    PendingResult<Void> play();

    PendingResult<Void> pause();

    PendingResult<Void> stop();

    /**
     * Raw type, unlike the other calls: no result type is given.
     */
    PendingResult seek(long position);

    PendingResult<Void> setMediaSource(String mediaLocation, String metadata);

    PendingResult<PlayerStatus> getStatus();

    PendingResult<Long> getPosition();

    PendingResult<Long> getDuration();

    PendingResult<MediaInfo2> getMediaInfo();

    /**
     * Registering a listener is itself a call to the device.
     */
    PendingResult<Void> addStatusListener(StatusListener listener);

    PendingResult<Void> removeStatusListener(StatusListener listener);

    /** A call's result to come; a callback set on it runs once the call is done. */
    interface PendingResult<T> extends Future<T> {
        void setListener(ResultCallback<T> callback);
    }

    interface ResultCallback<T> {
        /**
         * result is already done, so get returns without blocking.
         */
        void futureIsNow(Future<T> result);
    }
}
