/*
 * Encodes protocol values as big-endian bytes through one 8-byte scratch buffer onto the
 * transport. Decoding goes through readAll, so every read gets exactly the bytes it asks for or
 * fails. Struct, field, map and list ends write nothing; structure is carried only by type bytes,
 * field ids, element counts and the zero stop byte. Message headers come in two layouts, strict
 * and old, and readMessageBegin tells them apart by the sign of the first 32-bit word. The scratch
 * buffer is instance state, so concurrent calls on one instance would overwrite each other's
 * bytes.
 */
package wire;

import java.nio.charset.StandardCharsets;

import protocol.FieldTag;
import protocol.ListInfo;
import protocol.MapHeader;
import protocol.MessageHeader;
import protocol.ProtoWriter;
import protocol.ProtocolException;
import rpc.ConfigurationException;
import transport.ProtoWriteException;
import transport.Transport;

/**
 * The binary protocol: big-endian fixed-width numbers, length-prefixed strings, one type byte and
 * a 16-bit id per field, a zero type byte as the stop marker, and a versioned message header.
 */
public class WireProtocol extends ProtoWriter {

    /**
     * Keeps the high 16 bits of the first header word, where the version lives.
     */
    static final int VERSION_MASK = 0xffff0000;
    /**
     * The top bit is set, so a strict header's first word is negative as an int, while an old
     * header starts with a string length of 0 or more.
     */
    static final int VERSION_1 = 0x80010000;

    /** Makes a binary protocol over a given transport. */
    public static class Factory {
        /**
         * Each call returns a new instance with the default flags: lenient read, strict write.
         */
        public ProtoWriter getProtocol(Transport transport) {
            return new WireProtocol(transport);
        }
    }

    private final boolean strictRead;
    private final boolean strictWrite;
    /**
     * Eight bytes is the width of the largest fixed-size value, i64 and double.
     */
    private final byte[] buffer = new byte[8];

    public WireProtocol(Transport transport) {
        // The defaults accept both header layouts on read and always write the strict one.
        this(transport, false, true);
    }

    public WireProtocol(Transport transport, boolean strictRead, boolean strictWrite) {
        super(transport);
        this.strictRead = strictRead;
        this.strictWrite = strictWrite;
    }

    @Override
    public void writeMessageBegin(MessageHeader header) throws ProtoWriteException {
        if (strictWrite) {
            // The type goes in the low byte: type 1 gives 0x80010001, written as 80 01 00 01.
            writeI32(VERSION_1 | header.type);
            writeString(header.name);
            writeI32(header.sequenceId);
        } else {
            // The old layout begins with the name length, which is never negative, so a reader can
            // tell it apart from a strict header.
            writeString(header.name);
            writeByte(header.type);
            writeI32(header.sequenceId);
        }
    }

    @Override
    public void writeMessageEnd() {
    }

    @Override
    public void writeStructBegin() {
    }

    @Override
    public void writeStructEnd() {
    }

    @Override
    public void writeFieldBegin(FieldTag field) throws ProtoWriteException {
        writeByte(field.type);
        // For example, type 8 and id 3 are written as 08 00 03.
        writeI16(field.id);
    }

    @Override
    public void writeFieldEnd() {
    }

    @Override
    public void writeFieldStop() throws ProtoWriteException {
        // The stop marker is a single byte with no id; readFieldBegin skips the id when it reads
        // type 0.
        writeByte((byte) 0);
    }

    @Override
    public void writeMapBegin(MapHeader map) throws ProtoWriteException {
        // A map header is 6 bytes: key type, value type, then a 4-byte count.
        writeByte(map.keyType);
        writeByte(map.valueType);
        writeI32(map.size);
    }

    @Override
    public void writeMapEnd() {
    }

    @Override
    public void writeListBegin(ListInfo list) throws ProtoWriteException {
        writeByte(list.elemType);
        writeI32(list.size);
    }

    @Override
    public void writeListEnd() {
    }

    @Override
    public void writeBool(boolean b) throws ProtoWriteException {
        writeByte(b ? (byte) 1 : (byte) 0);
    }

    @Override
    public void writeByte(byte b) throws ProtoWriteException {
        buffer[0] = b;
        transport.write(buffer, 0, 1);
    }

    @Override
    public void writeI16(short i16) throws ProtoWriteException {
        // High byte first: 0x1234 is written as 12 34.
        buffer[0] = (byte) (i16 >> 8);
        buffer[1] = (byte) i16;
        transport.write(buffer, 0, 2);
    }

    @Override
    public void writeI32(int i32) throws ProtoWriteException {
        for (int i = 0; i < 4; i++) {
            // At i=0 the shift is 24, giving the top byte, so 0x01020304 is written as 01 02 03
            // 04; negative values go out in two's complement.
            buffer[i] = (byte) (i32 >> (24 - 8 * i));
        }
        transport.write(buffer, 0, 4);
    }

    @Override
    public void writeI64(long i64) throws ProtoWriteException {
        for (int i = 0; i < 8; i++) {
            buffer[i] = (byte) (i64 >> (56 - 8 * i));
        }
        transport.write(buffer, 0, 8);
    }

    @Override
    public void writeDouble(double d) throws ProtoWriteException {
        // Sends the raw IEEE-754 bits; doubleToLongBits folds every NaN into one canonical
        // pattern.
        writeI64(Double.doubleToLongBits(d));
    }

    @Override
    public void writeString(String s) throws ProtoWriteException {
        // The prefix counts UTF-8 bytes, not characters: "é" is one char but two bytes.
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeI32(bytes.length);
        transport.write(bytes, 0, bytes.length);
    }

    @Override
    public MessageHeader readMessageBegin() throws ConfigurationException {
        int size = readI32();
        // Only a strict header can be negative here, because the old layout starts with a length.
        if (size < 0) {
            int version = size & VERSION_MASK;
            if (version != VERSION_1) {
                throw new ProtocolException(ProtocolException.BAD_VERSION, "Bad version in readMessageBegin");
            }
            String name = readString();
            // The type comes from the low byte. Java evaluates arguments left to right, so the
            // sequence id is read after the name, matching the write order.
            return new MessageHeader((byte) (size & 0x000000ff), readI32(), name);
        }
        if (strictRead) {
            // strictRead refuses the old layout outright.
            throw new ProtocolException(ProtocolException.BAD_VERSION, "Missing version in readMessageBegin, old client?");
        }
        // In the old layout the word already read was the name's length.
        String name = readStringBody(size);
        byte type = readByte();
        return new MessageHeader(type, readI32(), name);
    }

    @Override
    public void readMessageEnd() {
    }

    @Override
    public void readStructBegin() {
    }

    @Override
    public void readStructEnd() {
    }

    @Override
    public FieldTag readFieldBegin() throws ConfigurationException {
        byte type = readByte();
        // A stop byte carries no id, and reading one would consume the next bytes, so the id is
        // reported as 0.
        short id = type == 0 ? 0 : readI16();
        return new FieldTag(type, id);
    }

    @Override
    public void readFieldEnd() {
    }

    @Override
    public MapHeader readMapBegin() throws ConfigurationException {
        byte keyType = readByte();
        byte valueType = readByte();
        // A negative count fails in checkSize before any caller sizes a collection from it.
        return new MapHeader(keyType, valueType, checkSize(readI32()));
    }

    @Override
    public void readMapEnd() {
    }

    @Override
    public ListInfo readListBegin() throws ConfigurationException {
        byte elemType = readByte();
        return new ListInfo(elemType, checkSize(readI32()));
    }

    @Override
    public void readListEnd() {
    }

    @Override
    public ListInfo readSetBegin() throws ConfigurationException {
        // Sets use the same header layout as lists.
        return readListBegin();
    }

    @Override
    public void readSetEnd() {
    }

    @Override
    public boolean readBool() throws ConfigurationException {
        // Only byte 1 is true; 0 and every other value read as false.
        return readByte() == 1;
    }

    @Override
    public byte readByte() throws ConfigurationException {
        transport.readAll(buffer, 0, 1);
        return buffer[0];
    }

    @Override
    public short readI16() throws ConfigurationException {
        transport.readAll(buffer, 0, 2);
        // The & 0xff prevents sign extension of the low byte: bytes FF FE give 0xFFFE, which the
        // cast turns into -2.
        return (short) (((buffer[0] & 0xff) << 8) | (buffer[1] & 0xff));
    }

    @Override
    public int readI32() throws ConfigurationException {
        transport.readAll(buffer, 0, 4);
        return ((buffer[0] & 0xff) << 24) | ((buffer[1] & 0xff) << 16)
                | ((buffer[2] & 0xff) << 8) | (buffer[3] & 0xff);
    }

    @Override
    public long readI64() throws ConfigurationException {
        transport.readAll(buffer, 0, 8);
        long value = 0;
        for (int i = 0; i < 8; i++) {
            // Each step shifts the earlier bytes up by one byte, so buffer[0] ends in the top
            // byte.
            value = (value << 8) | (buffer[i] & 0xff);
        }
        return value;
    }

    @Override
    public double readDouble() throws ConfigurationException {
        return Double.longBitsToDouble(readI64());
    }

    @Override
    public String readString() throws ConfigurationException {
        return readStringBody(readI32());
    }

    @Override
    public byte[] readBinary() throws ConfigurationException {
        // Checked before allocating, so a negative length raises ProtocolException rather than
        // NegativeArraySizeException.
        int size = checkSize(readI32());
        byte[] bytes = new byte[size];
        transport.readAll(bytes, 0, size);
        return bytes;
    }

    private String readStringBody(int size) throws ConfigurationException {
        // Size 0 gives an empty string; readAll returns at once for len 0.
        byte[] bytes = new byte[checkSize(size)];
        transport.readAll(bytes, 0, bytes.length);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static int checkSize(int size) throws ProtocolException {
        if (size < 0) {
            throw new ProtocolException(ProtocolException.NEGATIVE_SIZE, "Negative length: " + size);
        }
        return size;
    }
}
