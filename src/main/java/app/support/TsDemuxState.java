package app.support;

import java.io.ByteArrayOutputStream;

/**
 * What TsPacketHandler has learnt of a transport stream: the PMT and video stream PIDs (-1 until
 * the PAT and PMT are read), the access unit being collected with its timestamp, the last codec
 * configuration (SPS) unit, and the sink that receives each finished unit.
 */
public final class TsDemuxState {
    /**
     * -1 means not yet known. Transport stream PIDs are never negative, so -1 cannot collide with
     * a real one.
     */
    public int pmtPid = -1;
    public int streamPid = -1;
    public final ByteArrayOutputStream frameBuffer = new ByteArrayOutputStream();
    public byte[] codecConfig;
    public long timestamp;
    public final Sink sink;

    public TsDemuxState(Sink sink) {
        this.sink = sink;
    }

    public interface Sink {
        void onNalUnit(long timestamp, byte[] data);
    }
}
