// Stand-in for ConnectSDK's DeviceService (not served by any registry): the link from a
// ConnectableDevice to one stand-in TV (com.connectsdk.discovery.StandInTv). It carries the TV's
// capabilities: commands go to the TV, answers come back to the app's listeners on the main looper.
// A command sent while the device is not connected, or while the TV is gone from the setting,
// answers with a ServiceCommandError.
package com.connectsdk.service;

import com.connectsdk.core.AppInfo;
import com.connectsdk.core.MediaInfo;
import com.connectsdk.core.Util;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.StandInTv;
import com.connectsdk.service.capability.Launcher;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.WebAppLauncher;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.command.ServiceSubscription;
import com.connectsdk.service.sessions.LaunchSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Every command first calls unreachable(), then forwards to the one StandInTv, and posts the
 * result or error to the listener through Util; displayImage and playMedia answer later, from the
 * TV's load callback. Unlike ConnectSDK, where DeviceService is a base class whose protocol
 * subclasses provide the capabilities, this stub implements the capabilities itself.
 */
public class DeviceService implements MediaPlayer, MediaControl, Launcher, WebAppLauncher {

    public enum PairingType {
        NONE, FIRST_SCREEN, PIN_CODE, MIXED
    }

    private final StandInTv tv;
    private final ConnectableDevice device;

    public DeviceService(StandInTv tv, ConnectableDevice device) {
        this.tv = tv;
        this.device = device;
    }

    public String getServiceName() {
        return tv.getKind();
    }

    public void sendPairingKey(String pairingKey) {
        device.sendPairingKey(pairingKey);
    }

    /** Null when a command may go to the TV, else the error to answer with. */
    private ServiceCommandError unreachable() {
        if (!device.isConnected()) {
            return new ServiceCommandError(0, "Not connected to " + tv.getName());
        }
        if (!tv.isReachable()) {
            return new ServiceCommandError(0, tv.getName() + " does not answer");
        }
        return null;
    }

    private void answer(ResponseListener<Object> listener, ServiceCommandError error) {
        if (error != null) {
            Util.postError(listener, error);
        } else {
            Util.postSuccess(listener, null);
        }
    }

    // ---- MediaPlayer ----

    @Override
    public void displayImage(MediaInfo mediaInfo, LaunchListener listener) {
        launch(mediaInfo, true, listener);
    }

    @Override
    public void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener) {
        launch(mediaInfo, false, listener);
    }

    private void launch(final MediaInfo mediaInfo, final boolean image, final LaunchListener listener) {
        ServiceCommandError error = unreachable();
        if (error != null) {
            Util.postError(listener, error);
            return;
        }
        final LaunchSession session = new LaunchSession(tv.getKind() + ".MediaPlayer",
                mediaInfo.getTitle(), LaunchSession.LaunchSessionType.Media);
        // The TV fetches the media in the background, as a TV does; the app hears back once it has.
        tv.load(mediaInfo, image, loadError -> {
            if (loadError != null) {
                Util.postError(listener, loadError);
            } else {
                Util.postSuccess(listener, new MediaLaunchObject(session, DeviceService.this));
            }
        });
    }

    @Override
    public void closeMedia(LaunchSession launchSession, ResponseListener<Object> listener) {
        ServiceCommandError error = unreachable();
        if (error == null && (launchSession == null
                || launchSession.getSessionType() != LaunchSession.LaunchSessionType.Media)) {
            error = new ServiceCommandError(0, "Not a media session: " + launchSession);
        }
        if (error == null) {
            error = tv.closeMedia();
        }
        answer(listener, error);
    }

    // ---- MediaControl ----

    @Override
    public void play(ResponseListener<Object> listener) {
        ServiceCommandError error = unreachable();
        answer(listener, error != null ? error : tv.play());
    }

    @Override
    public void pause(ResponseListener<Object> listener) {
        ServiceCommandError error = unreachable();
        answer(listener, error != null ? error : tv.pause());
    }

    @Override
    public void stop(ResponseListener<Object> listener) {
        ServiceCommandError error = unreachable();
        answer(listener, error != null ? error : tv.stop());
    }

    @Override
    public void rewind(ResponseListener<Object> listener) {
        ServiceCommandError error = unreachable();
        answer(listener, error != null ? error : tv.skip(-StandInTv.SKIP_MS));
    }

    @Override
    public void fastForward(ResponseListener<Object> listener) {
        ServiceCommandError error = unreachable();
        answer(listener, error != null ? error : tv.skip(StandInTv.SKIP_MS));
    }

    @Override
    public void seek(long position, ResponseListener<Object> listener) {
        ServiceCommandError error = unreachable();
        answer(listener, error != null ? error : tv.seek(position));
    }

    @Override
    public void getDuration(DurationListener listener) throws JSONException {
        readStatus(listener, "duration");
    }

    @Override
    public void getPosition(PositionListener listener) throws JSONException {
        readStatus(listener, "position");
    }

    private void readStatus(ResponseListener<Long> listener, String field) throws JSONException {
        ServiceCommandError error = unreachable();
        if (error != null) {
            Util.postError(listener, error);
            return;
        }
        // The TV answers with its player status as JSON.
        long value = new JSONObject(tv.statusJson()).getLong(field);
        Util.postSuccess(listener, value);
    }

    @Override
    public ServiceSubscription<PlayStateListener> subscribePlayState(PlayStateListener listener) throws JSONException {
        ServiceCommandError error = unreachable();
        if (error != null) {
            Util.postError(listener, error);
            return null;
        }
        String state = new JSONObject(tv.statusJson()).getString("state");
        tv.subscribe(listener);
        Util.postSuccess(listener, PlayStateStatus.valueOf(state));
        return () -> tv.unsubscribe(listener);
    }

    // ---- Launcher ----

    @Override
    public void getAppList(AppListListener listener) {
        ServiceCommandError error = unreachable();
        if (error != null) {
            Util.postError(listener, error);
            return;
        }
        List<AppInfo> apps = tv.listApps();
        Util.postSuccess(listener, apps);
    }

    @Override
    public void launchApp(String appId, AppLaunchListener listener) {
        ServiceCommandError error = unreachable();
        if (error != null) {
            Util.postError(listener, error);
            return;
        }
        AppInfo app = tv.launchApp(appId);
        if (app == null) {
            Util.postError(listener, new ServiceCommandError(404, "App " + appId + " is not installed on " + tv.getName()));
        } else {
            Util.postSuccess(listener, new LaunchSession(app.getId(), app.getName(), LaunchSession.LaunchSessionType.App));
        }
    }

    // ---- WebAppLauncher ----

    @Override
    public void closeWebApp(LaunchSession launchSession, ResponseListener<Object> listener) {
        ServiceCommandError error = unreachable();
        if (error == null) {
            error = tv.closeApp(launchSession == null ? null : launchSession.getAppId());
        }
        answer(listener, error);
    }
}
