package packets;

/**
 * Where the elementary stream bytes of one transport packet lie. At a unit start holding a PES
 * header, frameStart is 1, timestamp is its PTS (90 kHz units, 0 without one) and the bytes begin
 * after that header.
 */
public final class TsPayloadInfo {
    public final int frameStart;
    public final long timestamp;
    public final int offset;
    public final int length;

    public TsPayloadInfo(int unitStart, byte[] packet, int payloadOffset) {
        int p = payloadOffset;
        // A PES header needs the 00 00 01 start code and its 9 fixed bytes in the packet.
        boolean pesStart = unitStart == 1 && p + 9 <= packet.length
                && packet[p] == 0 && packet[p + 1] == 0 && packet[p + 2] == 1;
        if (!pesStart) {
            this.frameStart = 0;
            this.timestamp = 0;
            this.offset = payloadOffset;
            this.length = packet.length - payloadOffset;
            return;
        }
        this.frameStart = 1;
        // Flag values 2 (PTS only) and 3 (PTS and DTS) both carry the PTS first.
        int ptsFlags = (packet[p + 7] >> 6) & 3;
        long pts = 0;
        if (ptsFlags >= 2 && p + 14 <= packet.length) {
            // The 33-bit PTS is spread over five bytes with the marker bits dropped: 3 bits, then
            // 15, then 15.
            pts = ((long) ((packet[p + 9] >> 1) & 7) << 30)
                    | ((long) (packet[p + 10] & 0xff) << 22)
                    | ((long) ((packet[p + 11] & 0xff) >> 1) << 15)
                    | ((long) (packet[p + 12] & 0xff) << 7)
                    | ((packet[p + 13] & 0xff) >> 1);
        }
        this.timestamp = pts;
        // Byte 8 is the header data length. With a payload offset of 4 and a length of 5, the data
        // starts at 18.
        this.offset = p + 9 + (packet[p + 8] & 0xff);
        this.length = packet.length - this.offset;
    }
}
