package stubs.firetv;

import java.io.IOException;
import java.util.ArrayList;

import app.player.PlayerRegistry;
import app.protocol.model.Description;
import app.protocol.model.Extension;
import channel.ChannelFactory;
import com.onesignal.f3_2;
import model.SeekArgs;
import model.SetMediaSourceArgs;
import player.PlayerState;
import player.PlayerStatus;
import protocol.FieldTag;
import protocol.MessageHeader;
import protocol.ProtoWriter;
import rpc.ApplicationError;
import rpc.ConfigurationException;
import rpc.WorkTask;
import server.ManagedService;
import server.WPServer;

/**
 * Stand-in for a Fire TV's media player service (a device's part, not in this app): the player
 * calls the app's remote player client makes (setMediaSource, play, pause, stop, seek, getStatus,
 * getPosition, getDuration, getMediaInfo, status callbacks) served by a WPServer on this machine.
 * It keeps the state a TV keeps: the media it was given, play state, and a position that runs while
 * playing, up to the media length (a setting: the TV does not decode the media) and then ENDED.
 */
public final class FireTvStandIn extends ManagedService {
    public static final FieldTag RESULT_STRUCT = new FieldTag((byte) 12, (short) 0);
    public static final FieldTag RESULT_I64 = new FieldTag((byte) 10, (short) 0);
    public static final FieldTag ERROR_FIELD = new FieldTag((byte) 12, (short) 1);

    public final Description description;
    public final long mediaDurationMs;
    public WPServer server;

    public String source;
    public String metadata;
    public PlayerState state = PlayerState.IDLE;
    public long positionMs;
    public long playingSince;
    public final ArrayList<Extension> statusCallbacks = new ArrayList<>();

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
            }
        }
        return positionMs;
    }

    private synchronized void setState(PlayerState next) {
        position();
        state = next;
        playingSince = System.currentTimeMillis();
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
                f3_2.C(in, field.type);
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
}
