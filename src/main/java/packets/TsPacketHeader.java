package packets;

/**
 * The 4-byte header of a 188-byte MPEG transport stream packet. A packet without the 0x47 sync
 * byte gets the null-packet PID 0x1FFF, which no stream uses.
 */
public final class TsPacketHeader {
    public final int pid;
    /** 1 when a PES packet or table section starts in this packet. */
    public final int unitStart;
    /** Where the payload starts, after the adaptation field if there is one. */
    public final int payloadOffset;

    public TsPacketHeader(byte[] packet) {
        // The array must hold at least 4 bytes, or 5 when there is an adaptation field.
        if ((packet[0] & 0xff) != 0x47) {
            this.pid = 0x1FFF;
            this.unitStart = 0;
            // An offset equal to the length means an empty payload.
            this.payloadOffset = packet.length;
            return;
        }
        this.unitStart = (packet[1] & 0x40) != 0 ? 1 : 0;
        // The PID is 13 bits. For example, bytes 0x41 0x00 give unitStart 1 and PID 0x100.
        this.pid = ((packet[1] & 0x1f) << 8) | (packet[2] & 0xff);
        int adaptationControl = (packet[3] >> 4) & 3;
        // When adaptation-control bit 2 is set, byte 4 holds the adaptation field length. A length
        // of 7 puts the payload at 12.
        this.payloadOffset = (adaptationControl & 2) != 0 ? 5 + (packet[4] & 0xff) : 4;
    }
}
