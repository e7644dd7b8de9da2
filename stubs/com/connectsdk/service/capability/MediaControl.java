// Stand-in for ConnectSDK's MediaControl capability (not served by any registry): drives the player
// of a stand-in TV (play state, a position that moves while playing, the duration).
package com.connectsdk.service.capability;

import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceSubscription;

import org.json.JSONException;

public interface MediaControl {
    String Any = "MediaControl.Any";
    String Play = "MediaControl.Play";
    String Pause = "MediaControl.Pause";
    String Stop = "MediaControl.Stop";
    String Rewind = "MediaControl.Rewind";
    String FastForward = "MediaControl.FastForward";
    String Seek = "MediaControl.Seek";
    String Duration = "MediaControl.Duration";
    String Position = "MediaControl.Position";
    String PlayState_Subscribe = "MediaControl.PlayState.Subscribe";

    void play(ResponseListener<Object> listener);

    void pause(ResponseListener<Object> listener);

    void stop(ResponseListener<Object> listener);

    /** Jumps back (the stand-in TV: 10 s). */
    void rewind(ResponseListener<Object> listener);

    /** Jumps ahead (the stand-in TV: 10 s). */
    void fastForward(ResponseListener<Object> listener);

    /** @param position milliseconds */
    void seek(long position, ResponseListener<Object> listener);

    /** Answers in milliseconds. The TV's reply is JSON; a reply that does not parse throws. */
    void getDuration(DurationListener listener) throws JSONException;

    /** Answers in milliseconds. The TV's reply is JSON; a reply that does not parse throws. */
    void getPosition(PositionListener listener) throws JSONException;

    /** Answers with the current state at once, then with every change until unsubscribed. */
    ServiceSubscription<PlayStateListener> subscribePlayState(PlayStateListener listener) throws JSONException;

    enum PlayStateStatus {
        Unknown, Idle, Playing, Paused, Buffering, Finished
    }

    interface PlayStateListener extends ResponseListener<PlayStateStatus> {
    }

    interface DurationListener extends ResponseListener<Long> {
    }

    interface PositionListener extends ResponseListener<Long> {
    }
}
