package stubs.firetv;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import app.cymeren.core.ConnectionManager;
import app.cymeren.core.ConnectionManager2;
import app.cymeren.core.WhisperLog;
import app.player.PlayerRegistry;
import app.protocol.model.Description;
import app.protocol.model.Extension;
import channel.ChannelFactory;
import com.onesignal.SkipHelper;
import model.SeekArgs;
import model.SetMediaSourceArgs;
import player.PlayerState;
import player.PlayerStatus;
import protocol.FieldTag;
import protocol.MessageHeader;
import protocol.ProtoWriter;
import rpc.ApplicationError;
import rpc.ConfigurationException;
import rpc.ServiceClient;
import rpc.WorkTask;
import server.ManagedService;
import server.WPServer;

/**
 * Stand-in for a Fire TV's media player service (a device's part, not in this app): the player
 * calls the app's remote player client makes (setMediaSource, play, pause, stop, seek, getStatus,
 * getPosition, getDuration, getMediaInfo, status callbacks) served by a WPServer on this machine.
 * It keeps the state a TV keeps: the media it was given, play state, and a position that runs while
 * playing, up to the media length (a setting: the TV does not decode the media) and then ENDED.
 * Like a Fire TV it tells each status callback it was given of every change of state (and of the
 * position on seek), connecting to the callback as the app's client classes do.
 */
public final class FireTvStandIn extends ManagedService {
    public static final FieldTag RESULT_STRUCT = new FieldTag((byte) 12, (short) 0);
    public static final FieldTag RESULT_I64 = new FieldTag((byte) 10, (short) 0);
    public static final FieldTag ERROR_FIELD = new FieldTag((byte) 12, (short) 1);

    private final Description description;
    private final long mediaDurationMs;
    private final Timer endTimer = new Timer("FireTvStandIn", true);
    private WPServer server;

    private String source;
    private String metadata;
    private PlayerState state = PlayerState.IDLE;
    private long positionMs;
    private long playingSince;
    private final ArrayList<Extension> statusCallbacks = new ArrayList<>();

    public FireTvStandIn(long mediaDurationMs) {
        this.mediaDurationMs = mediaDurationMs;
        this.description = new Description(PlayerRegistry.appId, 0, (short) 1);
    }

    /** Serves the player on the platform's channels (WPServer registers it with the registrar). */
    public synchronized void start() throws ConfigurationException {
        ArrayList<ManagedService> services = new ArrayList<>();
        services.add(this);
        server = new WPServer(new WPServer.Builder(services));
        server.start2();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop();
        }
        endTimer.cancel();
    }

    @Override
    public Description getDescription() {
        return description;
    }

    /**
     * A TV's player is reachable on every connection channel, the network ones included; it is not
     * an object of the app's process, so never on the in-process "cache" channel.
     */
    @Override
    public int supportsChannel(ChannelFactory channel) {
        return "cache".equals(channel.getId()) ? 2 : 1;
    }

    @Override
    public WorkTask getWorkTask() {
        return this::process;
    }

    /** The current position; a playing item that reaches its end is ENDED. */
    public synchronized long position() {
        if (state == PlayerState.PLAYING) {
            long now = System.currentTimeMillis();
            positionMs += now - playingSince;
            playingSince = now;
            if (positionMs >= mediaDurationMs) {
                positionMs = mediaDurationMs;
                state = PlayerState.ENDED;
                tellStatus();
            }
        }
        return positionMs;
    }

    private synchronized void setState(PlayerState next) {
        position();
        PlayerState previous = state;
        state = next;
        playingSince = System.currentTimeMillis();
        if (next != previous) {
            tellStatus();
        }
        watchEnd();
    }

    /** While playing, looks again when the media is due to end, so that its end is told unasked. */
    private void watchEnd() {
        if (state == PlayerState.PLAYING) {
            try {
                endTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        position();
                    }
                }, Math.max(0, mediaDurationMs - positionMs));
            } catch (IllegalStateException stopped) {
                // The TV was stopped.
            }
        }
    }

    /**
     * Tells each status callback the state and position. The TV is not in the app's process, so it
     * reaches the callback on the memory channel, never as the app's own object ("cache").
     */
    private void tellStatus() {
        PlayerStatus status = new PlayerStatus();
        status.state = state;
        for (Extension callback : statusCallbacks) {
            ConnectionManager<StatusCallbackClient, StatusCallbackClient> connection = new ConnectionManager<>(callback, StatusCallbackClient::new);
            try {
                ((StatusCallbackClient) connection.connectInternal("memory", 0, null)).onStatusChanged(ConnectionManager2.getLocalDeviceId(), status, positionMs);
            } catch (Exception e) {
                WhisperLog.warn("FireTvStandIn", "Status callback not reached: " + e.getMessage(), null);
            } finally {
                connection.close();
            }
        }
    }

    private boolean process(ProtoWriter in, ProtoWriter out) throws ConfigurationException, IOException {
        MessageHeader call = in.readMessageBegin();
        String name = call.name;
        String uri = null;
        String uriMeta = null;
        // Field 3 is what the app's SetSourceCommand sends as autoStart: play at once when true.
        boolean autoPlay = false;
        int seekMode = 0;
        long seekTime = 0;
        Extension callback = null;
        in.readStructBegin();
        while (true) {
            FieldTag field = in.readFieldBegin();
            if (field.type == 0) {
                break;
            }
            if ("setMediaSource".equals(name) && field.id == SetMediaSourceArgs.URI_FIELD.id && field.type == 11) {
                uri = in.readString();
            } else if ("setMediaSource".equals(name) && field.id == SetMediaSourceArgs.URI_META_DATA_FIELD.id && field.type == 11) {
                uriMeta = in.readString();
            } else if ("setMediaSource".equals(name) && field.id == SetMediaSourceArgs.START_PAUSED_FIELD.id && field.type == 2) {
                autoPlay = in.readBool();
            } else if ("seek".equals(name) && field.id == SeekArgs.MODE_FIELD.id && field.type == 8) {
                seekMode = in.readI32();
            } else if ("seek".equals(name) && field.id == SeekArgs.TIME_FIELD.id && field.type == 10) {
                seekTime = in.readI64();
            } else if (name.endsWith("StatusCallback") && field.id == 1 && field.type == 12) {
                callback = new Extension();
                callback.read(in);
            } else {
                SkipHelper.skip(in, field.type);
            }
            in.readFieldEnd();
        }
        in.readStructEnd();
        in.readMessageEnd();

        String error = null;
        int errorCode = 1;
        Object result = null;
        synchronized (this) {
            switch (name) {
                case "setMediaSource":
                    if (uri == null) {
                        error = "No media source";
                        errorCode = 0;
                    } else {
                        source = uri;
                        metadata = uriMeta;
                        positionMs = 0;
                        setState(autoPlay ? PlayerState.PLAYING : PlayerState.PAUSED);
                    }
                    break;
                case "play":
                    if (source == null) {
                        error = "No media loaded";
                    } else {
                        if (position() >= mediaDurationMs || state == PlayerState.STOPPED) {
                            positionMs = 0;
                        }
                        setState(PlayerState.PLAYING);
                    }
                    break;
                case "pause":
                    if (source == null) {
                        error = "No media loaded";
                    } else if (position() < mediaDurationMs && state == PlayerState.PLAYING) {
                        setState(PlayerState.PAUSED);
                    }
                    break;
                case "stop":
                    setState(source == null ? PlayerState.IDLE : PlayerState.STOPPED);
                    break;
                case "seek":
                    if (source == null) {
                        error = "No media loaded";
                    } else {
                        long target = seekMode == 0 ? seekTime : position() + seekTime;
                        positionMs = Math.max(0, Math.min(mediaDurationMs, target));
                        playingSince = System.currentTimeMillis();
                        tellStatus();
                        watchEnd();
                    }
                    break;
                case "getPosition":
                    result = position();
                    break;
                case "getDuration":
                    result = source == null ? 0L : mediaDurationMs;
                    break;
                case "getStatus":
                    position();
                    PlayerStatus status = new PlayerStatus();
                    status.state = state;
                    result = status;
                    break;
                case "getMediaInfo":
                    if (source == null) {
                        error = "No media loaded";
                    } else {
                        result = new String[]{source, metadata};
                    }
                    break;
                case "addStatusCallback":
                    if (callback != null) {
                        statusCallbacks.add(callback);
                    }
                    break;
                case "removeStatusCallback":
                    statusCallbacks.remove(callback);
                    break;
                default:
                    ApplicationError unknown = new ApplicationError(ApplicationError.UNKNOWN_METHOD, "Invalid method name: '" + name + "'");
                    out.writeMessageBegin(new MessageHeader((byte) 3, call.sequenceId, name));
                    unknown.write(out);
                    out.writeMessageEnd();
                    out.transport.flush();
                    return true;
            }
        }

        out.writeMessageBegin(new MessageHeader((byte) 2, call.sequenceId, name));
        out.writeStructBegin();
        if (error != null) {
            out.writeFieldBegin(ERROR_FIELD);
            out.writeStructBegin();
            out.writeFieldBegin(new FieldTag((byte) 8, (short) 1));
            out.writeI32(errorCode);
            out.writeFieldEnd();
            out.writeFieldBegin(new FieldTag((byte) 11, (short) 2));
            out.writeString(error);
            out.writeFieldEnd();
            out.writeFieldStop();
            out.writeStructEnd();
            out.writeFieldEnd();
        } else if (result instanceof Long) {
            out.writeFieldBegin(RESULT_I64);
            out.writeI64((Long) result);
            out.writeFieldEnd();
        } else if (result instanceof PlayerStatus) {
            out.writeFieldBegin(RESULT_STRUCT);
            ((PlayerStatus) result).write(out);
            out.writeFieldEnd();
        } else if (result instanceof String[]) {
            String[] info = (String[]) result;
            out.writeFieldBegin(RESULT_STRUCT);
            out.writeStructBegin();
            for (short i = 0; i < info.length; i++) {
                if (info[i] != null) {
                    out.writeFieldBegin(new FieldTag((byte) 11, (short) (i + 1)));
                    out.writeString(info[i]);
                    out.writeFieldEnd();
                }
            }
            out.writeFieldStop();
            out.writeStructEnd();
            out.writeFieldEnd();
        }
        out.writeFieldStop();
        out.writeStructEnd();
        out.writeMessageEnd();
        out.transport.flush();
        return true;
    }

    /** The TV's client of a status callback: onStatusChanged(device id, status, position), one-way. */
    public static final class StatusCallbackClient implements ServiceClient {
        private final ProtoWriter out;

        public StatusCallbackClient(ProtoWriter out) {
            this.out = out;
        }

        public void onStatusChanged(String deviceId, PlayerStatus status, long position) throws ConfigurationException {
            // Message type 4 (one-way): the callback sends no reply.
            out.writeMessageBegin(new MessageHeader((byte) 4, 0, "onStatusChanged"));
            out.writeStructBegin();
            out.writeFieldBegin(new FieldTag((byte) 11, (short) 1));
            out.writeString(deviceId);
            out.writeFieldEnd();
            out.writeFieldBegin(new FieldTag((byte) 12, (short) 2));
            status.write(out);
            out.writeFieldEnd();
            out.writeFieldBegin(new FieldTag((byte) 10, (short) 3));
            out.writeI64(position);
            out.writeFieldEnd();
            out.writeFieldStop();
            out.writeStructEnd();
            out.writeMessageEnd();
            out.transport.flush();
        }
    }
}
