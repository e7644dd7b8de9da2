// Stand-in TV for the ConnectSDK stand-in (ConnectSDK is not served by any registry): one TV on the
// network, as named by the setting (see DiscoveryManager). It does what a TV does with what the app
// sends: it fetches the picture or media URL over HTTP (from the app's own media server), keeps the
// play state, a position that moves while playing (on the SystemClock.uptimeMillis clock, which
// Robolectric's looper drives) and the duration, knows the apps installed on it, and asks for a PIN
// (or for a yes on its screen) when set to pair.
//
// For tests and the launcher, what the TV received: getLastUrl, getLastStatus, getLastBytes,
// getFetchCount, awaitFetches, isShowingImage, getPlayState, getPositionMs, getLaunchedAppId,
// getLastPinEntered.
package com.connectsdk.discovery;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.connectsdk.core.AppInfo;
import com.connectsdk.core.MediaInfo;
import com.connectsdk.core.Util;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.DIALService;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.capability.Launcher;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.WebAppLauncher;
import com.connectsdk.service.command.ServiceCommandError;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class StandInTv {
    /** System property naming the TVs (format: see DiscoveryManager). */
    public static final String SETTING = "connectsdk.tvs";
    public static final long DEFAULT_DURATION_MS = 60000L;
    /** How far fast-forward and rewind jump. */
    public static final long SKIP_MS = 10000L;

    // ---------------------------------------------------------------- the TVs on the network

    private static final List<StandInTv> fromCode = new ArrayList<>();
    private static boolean setByCode;
    private static String parsedSetting;
    private static List<StandInTv> fromSetting = new ArrayList<>();

    /** The TVs now on the network. Throws IllegalArgumentException when the setting is malformed. */
    public static synchronized List<StandInTv> all() {
        if (setByCode) {
            return new ArrayList<>(fromCode);
        }
        String setting = System.getProperty(SETTING, "");
        if (!setting.equals(parsedSetting)) {
            fromSetting = parse(setting);
            parsedSetting = setting;
        }
        return new ArrayList<>(fromSetting);
    }

    /** Puts a TV on the network (beside those already there); a running discovery reports it. */
    public static StandInTv add(StandInTv tv) {
        synchronized (StandInTv.class) {
            takeOver();
            if (tv.host == null) {
                tv.host = "127.0.0." + (fromCode.size() + 1);
            }
            fromCode.add(tv);
        }
        DiscoveryManager.tvsChanged();
        return tv;
    }

    /** Takes a TV off the network (switched off); a running discovery reports it gone. */
    public static void remove(StandInTv tv) {
        synchronized (StandInTv.class) {
            takeOver();
            fromCode.remove(tv);
        }
        DiscoveryManager.tvsChanged();
    }

    /** No TV on the network, whatever the setting says, until reset(). */
    public static void clear() {
        synchronized (StandInTv.class) {
            setByCode = true;
            fromCode.clear();
        }
        DiscoveryManager.tvsChanged();
    }

    /** Back to the TVs of the system property, as new TVs. */
    public static void reset() {
        synchronized (StandInTv.class) {
            setByCode = false;
            fromCode.clear();
            parsedSetting = null;
        }
        DiscoveryManager.tvsChanged();
    }

    private static void takeOver() {
        if (!setByCode) {
            List<StandInTv> current;
            try {
                current = all();
            } catch (IllegalArgumentException e) {
                current = new ArrayList<>();
            }
            fromCode.clear();
            fromCode.addAll(current);
            setByCode = true;
        }
    }

    /** Reads the setting's format (see DiscoveryManager). */
    public static List<StandInTv> parse(String setting) {
        List<StandInTv> tvs = new ArrayList<>();
        for (String entry : setting.split(";")) {
            if (entry.trim().isEmpty()) {
                continue;
            }
            Map<String, String> fields = new LinkedHashMap<>();
            for (String field : entry.split("\\|")) {
                int eq = field.indexOf('=');
                if (eq <= 0) {
                    throw new IllegalArgumentException(SETTING + ": not key=value: '" + field.trim() + "'");
                }
                fields.put(field.substring(0, eq).trim(), field.substring(eq + 1).trim());
            }
            String name = fields.remove("name");
            if (name == null || name.isEmpty()) {
                throw new IllegalArgumentException(SETTING + ": a TV without name: '" + entry.trim() + "'");
            }
            String kind = fields.remove("kind");
            StandInTv tv = new StandInTv(name, kind == null || kind.isEmpty() ? "DLNA" : kind);
            String host = fields.remove("host");
            tv.host = host == null || host.isEmpty() ? "127.0.0." + (tvs.size() + 1) : host;
            String apps = fields.remove("apps");
            if (apps != null) {
                for (String app : apps.split(",")) {
                    if (app.trim().isEmpty()) {
                        continue;
                    }
                    int colon = app.indexOf(':');
                    String id = (colon < 0 ? app : app.substring(0, colon)).trim();
                    tv.addApp(id, colon < 0 ? id : app.substring(colon + 1).trim());
                }
            }
            String pin = fields.remove("pin");
            if (pin != null && !pin.isEmpty()) {
                tv.setPin(pin);
            }
            String pairing = fields.remove("pairing");
            if (pairing != null) {
                switch (pairing.toLowerCase()) {
                    case "none": tv.setPairingType(DeviceService.PairingType.NONE); break;
                    case "pin": tv.setPairingType(DeviceService.PairingType.PIN_CODE); break;
                    case "screen": tv.setPairingType(DeviceService.PairingType.FIRST_SCREEN); break;
                    default: throw new IllegalArgumentException(SETTING + ": pairing is none, pin or screen: " + pairing);
                }
            }
            String caps = fields.remove("caps");
            if (caps != null) {
                tv.setCapabilities(caps.split("\\s*,\\s*"));
            }
            String duration = fields.remove("duration");
            if (duration != null) {
                tv.setMediaDuration(Long.parseLong(duration));
            }
            if (!fields.isEmpty()) {
                throw new IllegalArgumentException(SETTING + ": unknown field(s) " + fields.keySet());
            }
            tvs.add(tv);
        }
        return tvs;
    }

    // ---------------------------------------------------------------- what the TV is

    private final String name;
    private final String kind;
    private volatile String host;
    private final Map<String, String> apps = new LinkedHashMap<>();
    private String pin;
    private DeviceService.PairingType pairingType;
    private Set<String> capabilities;
    private long mediaDurationMs = DEFAULT_DURATION_MS;
    private ConnectableDevice device;

    /** A TV of that name and kind (service name, e.g. "Roku"); no apps, no pairing. */
    public StandInTv(String name, String kind) {
        this.name = name;
        this.kind = kind;
    }

    public synchronized StandInTv addApp(String id, String appName) {
        apps.put(id, appName);
        return this;
    }

    /** The TV asks for this PIN (PIN_CODE pairing unless another type is set). */
    public synchronized StandInTv setPin(String pin) {
        this.pin = pin;
        return this;
    }

    public synchronized StandInTv setPairingType(DeviceService.PairingType pairingType) {
        this.pairingType = pairingType;
        return this;
    }

    public synchronized StandInTv setCapabilities(String... capabilities) {
        this.capabilities = new LinkedHashSet<>(Arrays.asList(capabilities));
        return this;
    }

    /** Length the TV's player gives every video or audio it plays. */
    public synchronized StandInTv setMediaDuration(long ms) {
        this.mediaDurationMs = ms;
        return this;
    }

    public String getName() {
        return name;
    }

    public String getKind() {
        return kind;
    }

    public String getHost() {
        return host == null ? "127.0.0.1" : host;
    }

    public synchronized DeviceService.PairingType getPairingType() {
        if (pairingType != null) {
            return pairingType;
        }
        return pin != null ? DeviceService.PairingType.PIN_CODE : DeviceService.PairingType.NONE;
    }

    /** The one device the app sees for this TV. */
    public synchronized ConnectableDevice getDevice() {
        if (device == null) {
            device = new ConnectableDevice(this);
        }
        return device;
    }

    /** Whether the TV is on the network now. */
    public boolean isReachable() {
        try {
            return all().contains(this);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public synchronized boolean hasCapability(String capability) {
        Set<String> caps = capabilities != null ? capabilities : defaultCapabilities();
        if (capability.endsWith(".Any")) {
            String prefix = capability.substring(0, capability.length() - 3);
            for (String c : caps) {
                if (c.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }
        return caps.contains(capability);
    }

    private Set<String> defaultCapabilities() {
        Set<String> caps = new LinkedHashSet<>(Arrays.asList(
                MediaPlayer.Display_Image, MediaPlayer.Play_Video, MediaPlayer.Play_Audio,
                MediaControl.Play, MediaControl.Pause, MediaControl.Stop, MediaControl.Seek,
                MediaControl.Rewind, MediaControl.FastForward, MediaControl.Position,
                MediaControl.Duration, MediaControl.PlayState_Subscribe));
        if (!apps.isEmpty() || kind.equals("Roku") || kind.equals("webOS TV") || kind.equals(DIALService.ID)) {
            caps.add(Launcher.Application);
            caps.add(Launcher.Application_List);
        }
        if (kind.equals("webOS TV")) {
            caps.add(WebAppLauncher.Close);
        }
        return caps;
    }

    // ---------------------------------------------------------------- pairing

    private String lastPinEntered;
    private Consumer<Boolean> screenPrompt;

    public synchronized boolean acceptsPin(String key) {
        lastPinEntered = key;
        return pin != null && pin.equals(key);
    }

    /** The TV shows a pairing prompt on its screen, for its own user; the answer goes to onAnswer. */
    public synchronized void askOnScreen(Consumer<Boolean> onAnswer) {
        screenPrompt = onAnswer;
    }

    /** The app's device let go: its prompt and play-state subscriptions go. */
    public synchronized void dropClient() {
        screenPrompt = null;
        subscribers.clear();
    }

    // ---------------------------------------------------------------- the player

    private final List<MediaControl.PlayStateListener> subscribers = new CopyOnWriteArrayList<>();
    private MediaInfo media;
    private boolean image;
    private int loadSeq;
    private MediaControl.PlayStateStatus state = MediaControl.PlayStateStatus.Idle;
    private long positionBase;
    private long playingSince;
    private Handler handler;
    private final Runnable endCheck = this::checkEnd;

    private String lastUrl;
    private long lastBytes;
    private int lastStatus;
    private int fetchCount;
    private int pendingFetches;

    /**
     * Opens the media: fetches its URL in the background, then shows the picture or starts playing
     * (Buffering until then). done gets null or the error, before awaitFetches returns.
     */
    public void load(final MediaInfo info, final boolean isImage, final Consumer<ServiceCommandError> done) {
        final int seq;
        synchronized (this) {
            seq = ++loadSeq;
            media = info;
            image = isImage;
            positionBase = 0;
            cancelEnd();
            pendingFetches++;
            setState(isImage ? MediaControl.PlayStateStatus.Idle : MediaControl.PlayStateStatus.Buffering);
        }
        Thread fetcher = new Thread(() -> {
            ServiceCommandError error = fetch(info.getUrl());
            synchronized (StandInTv.this) {
                if (seq == loadSeq) {
                    if (error != null) {
                        media = null;
                        setState(MediaControl.PlayStateStatus.Idle);
                    } else if (!isImage) {
                        playingSince = SystemClock.uptimeMillis();
                        setState(MediaControl.PlayStateStatus.Playing);
                        scheduleEnd();
                    }
                }
                done.accept(error);
                pendingFetches--;
                StandInTv.this.notifyAll();
            }
        }, "StandInTv " + name);
        fetcher.setDaemon(true);
        fetcher.start();
    }

    private ServiceCommandError fetch(String url) {
        int status = 0;
        long bytes = 0;
        ServiceCommandError error = null;
        try {
            URL u = new URL(url);
            if (!u.getProtocol().equals("http") && !u.getProtocol().equals("https")) {
                throw new IOException("the TV loads http(s) only");
            }
            HttpURLConnection connection = (HttpURLConnection) u.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(15000);
            status = connection.getResponseCode();
            if (status < 400) {
                byte[] buffer = new byte[16384];
                try (InputStream in = connection.getInputStream()) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        bytes += n;
                    }
                }
            } else {
                error = new ServiceCommandError(status, name + " could not load " + url + ": HTTP " + status);
            }
            connection.disconnect();
        } catch (IOException | RuntimeException e) {
            error = new ServiceCommandError(0, name + " could not load " + url + ": " + e);
        }
        synchronized (this) {
            lastUrl = url;
            lastStatus = status;
            lastBytes = bytes;
            fetchCount++;
        }
        return error;
    }

    private void setState(MediaControl.PlayStateStatus newState) {
        if (newState == state) {
            return;
        }
        state = newState;
        for (MediaControl.PlayStateListener subscriber : subscribers) {
            Util.postSuccess(subscriber, newState);
        }
    }

    private long position() {
        if (state == MediaControl.PlayStateStatus.Playing) {
            return Math.min(positionBase + SystemClock.uptimeMillis() - playingSince, duration());
        }
        return positionBase;
    }

    private long duration() {
        return media == null || image ? 0 : mediaDurationMs;
    }

    private void scheduleEnd() {
        cancelEnd();
        if (state == MediaControl.PlayStateStatus.Playing) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.postDelayed(endCheck, Math.max(duration() - position(), 0));
        }
    }

    private void cancelEnd() {
        if (handler != null) {
            handler.removeCallbacks(endCheck);
        }
    }

    private synchronized void checkEnd() {
        if (state != MediaControl.PlayStateStatus.Playing) {
            return;
        }
        if (position() >= duration()) {
            positionBase = duration();
            setState(MediaControl.PlayStateStatus.Finished);
        } else {
            scheduleEnd();
        }
    }

    private ServiceCommandError nothingToPlay() {
        if (media == null || image) {
            return new ServiceCommandError(0, name + " plays no video or audio");
        }
        if (state == MediaControl.PlayStateStatus.Buffering) {
            return new ServiceCommandError(0, name + " is still loading");
        }
        return null;
    }

    public synchronized ServiceCommandError play() {
        ServiceCommandError error = nothingToPlay();
        if (error != null) {
            return error;
        }
        if (state != MediaControl.PlayStateStatus.Playing) {
            if (state == MediaControl.PlayStateStatus.Finished) {
                positionBase = 0;
            }
            playingSince = SystemClock.uptimeMillis();
            setState(MediaControl.PlayStateStatus.Playing);
            scheduleEnd();
        }
        return null;
    }

    public synchronized ServiceCommandError pause() {
        ServiceCommandError error = nothingToPlay();
        if (error != null) {
            return error;
        }
        if (state == MediaControl.PlayStateStatus.Playing) {
            positionBase = position();
            cancelEnd();
            setState(MediaControl.PlayStateStatus.Paused);
        } else if (state != MediaControl.PlayStateStatus.Paused) {
            return new ServiceCommandError(0, name + " is not playing");
        }
        return null;
    }

    public synchronized ServiceCommandError stop() {
        if (media == null) {
            return new ServiceCommandError(0, name + " has nothing open");
        }
        positionBase = 0;
        cancelEnd();
        setState(MediaControl.PlayStateStatus.Idle);
        return null;
    }

    /** @param ms position in milliseconds, from 0 to the duration */
    public synchronized ServiceCommandError seek(long ms) {
        ServiceCommandError error = nothingToPlay();
        if (error != null) {
            return error;
        }
        if (ms < 0 || ms > duration()) {
            return new ServiceCommandError(0, "Position " + ms + " is outside 0.." + duration());
        }
        positionBase = ms;
        playingSince = SystemClock.uptimeMillis();
        if (state == MediaControl.PlayStateStatus.Finished && ms < duration()) {
            setState(MediaControl.PlayStateStatus.Paused);
        }
        scheduleEnd();
        return null;
    }

    /** Jumps by deltaMs (fast-forward > 0, rewind < 0), kept within 0..duration. */
    public synchronized ServiceCommandError skip(long deltaMs) {
        ServiceCommandError error = nothingToPlay();
        if (error != null) {
            return error;
        }
        return seek(Math.max(0, Math.min(position() + deltaMs, duration())));
    }

    public synchronized ServiceCommandError closeMedia() {
        if (media == null) {
            return new ServiceCommandError(0, name + " has nothing open");
        }
        media = null;
        positionBase = 0;
        cancelEnd();
        setState(MediaControl.PlayStateStatus.Idle);
        return null;
    }

    /** The player's status as the TV reports it: {"state", "position", "duration"} (ms). */
    public synchronized String statusJson() throws JSONException {
        return new JSONObject()
                .put("state", state.name())
                .put("position", position())
                .put("duration", duration())
                .toString();
    }

    public void subscribe(MediaControl.PlayStateListener listener) {
        subscribers.add(listener);
    }

    public void unsubscribe(MediaControl.PlayStateListener listener) {
        subscribers.remove(listener);
    }

    // ---------------------------------------------------------------- apps

    private String launchedAppId;

    /** The installed apps; a DIAL TV lists only those the app registered (DIALService.registerApp). */
    public synchronized List<AppInfo> listApps() {
        List<AppInfo> list = new ArrayList<>();
        for (Map.Entry<String, String> app : apps.entrySet()) {
            if (!kind.equals(DIALService.ID) || DIALService.isRegistered(app.getKey())) {
                list.add(new AppInfo(app.getKey(), app.getValue()));
            }
        }
        return list;
    }

    /** Starts an installed app; null when it is not installed. */
    public synchronized AppInfo launchApp(String appId) {
        if (!apps.containsKey(appId)) {
            return null;
        }
        launchedAppId = appId;
        return new AppInfo(appId, apps.get(appId));
    }

    public synchronized ServiceCommandError closeApp(String appId) {
        if (appId == null || !appId.equals(launchedAppId)) {
            return new ServiceCommandError(0, "App " + appId + " is not running on " + name);
        }
        launchedAppId = null;
        return null;
    }

    // ---------------------------------------------------------------- what the TV received (tests)

    public synchronized boolean isShowingImage() {
        return media != null && image;
    }

    /** The URL the TV last fetched. */
    public synchronized String getLastUrl() {
        return lastUrl;
    }

    /** HTTP status of the last fetch; 0 when no answer came. */
    public synchronized int getLastStatus() {
        return lastStatus;
    }

    /** Bytes of the last fetch's body. */
    public synchronized long getLastBytes() {
        return lastBytes;
    }

    public synchronized int getFetchCount() {
        return fetchCount;
    }

    /** Waits until no fetch is running; false on timeout. Then idle the main looper for the answers. */
    public synchronized boolean awaitFetches(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (pendingFetches > 0) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
        return true;
    }

    public synchronized MediaControl.PlayStateStatus getPlayState() {
        return state;
    }

    public synchronized long getPositionMs() {
        return position();
    }

    /** The app last launched and not closed, or null. */
    public synchronized String getLaunchedAppId() {
        return launchedAppId;
    }

    public synchronized String getLastPinEntered() {
        return lastPinEntered;
    }

    @Override
    public String toString() {
        return name + " (" + kind + ", " + getHost() + ")";
    }
}
