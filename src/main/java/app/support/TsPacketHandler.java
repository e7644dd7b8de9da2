/*
 * Demultiplexes 188-byte transport stream packets that arrive as message objects on the handler's
 * Looper, and reassembles one elementary stream. A packet on PID 0 sets pmtPid, a packet on pmtPid
 * sets streamPid, and packets on streamPid accumulate in the shared TsDemuxState's frameBuffer.
 * When a new unit starts, the buffered bytes are passed to o_2.e with sink and timestamp, while
 * codecConfig is stored for reuse.
 */
package app.support;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.activity.o_2;

import packets.TsPacketHeader;
import packets.TsPayloadInfo;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public final class TsPacketHandler extends Handler {
    public final TsDemuxState state;

    public TsPacketHandler(TsDemuxState state, Looper looper) {
        super(looper);
        this.state = state;
    }

    @Override
    public final void handleMessage(Message msg) {
        TsPacketHeader header;
        TsDemuxState tsDemuxState;
        byte[] tsPacketData = (byte[]) msg.obj;
        TsDemuxState tsDemuxState2 = this.state;
        // Only complete 188-byte transport stream packets are parsed
        if (tsPacketData != null && tsPacketData.length == 188) {
            header = new TsPacketHeader(tsPacketData);
        } else {
            header = null;
        }
        if (header != null) {
            int streamPid = tsDemuxState2.streamPid;
            int payloadOffset = header.payloadOffset;
            int unitStart = header.unitStart;
            int pid = header.pid;
            if (pid == streamPid) {
                TsPayloadInfo tsPayloadInfo = new TsPayloadInfo(unitStart, tsPacketData, payloadOffset);
                ByteArrayOutputStream byteArrayOutputStream = tsDemuxState2.frameBuffer;
                if (tsPayloadInfo.frameStart == 1) {
                    // A new unit starts: hand over the bytes collected so far
                    if (byteArrayOutputStream.size() > 0) {
                        byte[] nalBytes = byteArrayOutputStream.toByteArray();
                        byteArrayOutputStream.reset();
                        // A unit of 4 bytes or fewer is dropped, because byte 4 is needed to
                        // classify it. The buffer was already reset, so the unit cannot leak into
                        // the next one.
                        if (nalBytes.length > 4) {
                            byte nalType = nalBytes[4];
                            // A byte 4 of 103 stores a copy of the unit in codecConfig instead of
                            // sending it. A byte 4 of 101 sends the stored codecConfig first, with
                            // the same timestamp.
                            if (nalType != 103) {
                                if (nalType == 101) {
                                    o_2.e(tsDemuxState2.sink, tsDemuxState2.timestamp, tsDemuxState2.codecConfig);
                                }
                                o_2.e(tsDemuxState2.sink, tsDemuxState2.timestamp, nalBytes);
                            } else {
                                tsDemuxState2.codecConfig = Arrays.copyOf(nalBytes, nalBytes.length);
                            }
                        }
                    }
                    // Updated only after the flush, so the finished unit carries the timestamp of
                    // its own first packet.
                    tsDemuxState2.timestamp = tsPayloadInfo.timestamp;
                }
                int dataOffset = tsPayloadInfo.offset;
                int dataLength = tsPayloadInfo.length;
                // A payload range outside the packet adds nothing instead of throwing.
                if (dataOffset >= 0 && dataLength >= 0 && dataOffset <= tsPacketData.length - dataLength) {
                    byteArrayOutputStream.write(tsPacketData, dataOffset, dataLength);
                }
                return;
            }
            if (pid == 0) {
                // Program association table: read the PMT PID
                if (tsPacketData == null) {
                    throw new IllegalArgumentException();
                }
                // Skips the pointer byte present when a unit starts, then the fixed PAT fields
                // before the PMT PID. For example, payloadOffset 4 with unitStart set gives 5 + 10
                // = 15, and the 13-bit PID is (b[15] & 31) << 8 | b[16].
                int pmtPidIndex = (unitStart > 0 ? payloadOffset + 1 : payloadOffset) + 1 + 2 + 2 + 1 + 1 + 1 + 2;
                if (pmtPidIndex >= 0 && pmtPidIndex + 1 < tsPacketData.length) {
                    tsDemuxState2.pmtPid = ((tsPacketData[pmtPidIndex + 1] & 255) << 0) | ((tsPacketData[pmtPidIndex] & 31) << 8);
                }
                tsDemuxState = tsDemuxState2;
            } else {
                tsDemuxState = tsDemuxState2;
                if (pid == tsDemuxState.pmtPid) {
                    // Program map table: read the elementary stream PID
                    if (tsPacketData == null) {
                        throw new IllegalArgumentException();
                    }
                    // Same method for the PMT, 13 bytes past the pointer, so payloadOffset 4 with
                    // unitStart set gives index 18. If the index falls outside the packet,
                    // streamPid stays unchanged.
                    int streamPidIndex = (unitStart > 0 ? payloadOffset + 1 : payloadOffset) + 1 + 2 + 2 + 1 + 1 + 1 + 2 + 2 + 1;
                    if (streamPidIndex >= 0 && streamPidIndex + 1 < tsPacketData.length) {
                        tsDemuxState.streamPid = ((tsPacketData[streamPidIndex] & 31) << 8) | ((tsPacketData[streamPidIndex + 1] & 255) << 0);
                    }
                }
            }
        }
    }
}
