/*
 * Declares the protocol's read and write calls over one transport that both directions share; a
 * subclass supplies every encoding. Writes throw ProtoWriteException and reads throw
 * ConfigurationException, the common base of protocol, transport and application errors. Calls
 * nest as ApplicationError shows: a struct is struct begin, then for each field a field begin, its
 * value and a field end, then a field stop and struct end. Containers follow the same shape of
 * begin, elements and end. The final alias methods only forward to the abstract calls, so
 * overriding the primary spelling changes both names.
 */
package protocol;

import rpc.ConfigurationException;
import transport.ProtoWriteException;
import transport.Transport;

/**
 * The protocol: reads and writes messages, structs, fields, containers and values over a
 * {@link Transport}. The encoding is chosen by the subclass ({@link wire.WireProtocol} is the
 * binary one). The second spellings (readInt, writeStop, endStruct, ...) are the names some
 * callers use for the same calls.
 */
public abstract class ProtoWriter {

    /**
     * One transport serves reads and writes alike, so a protocol instance belongs to a single
     * connection or buffer.
     */
    public final Transport transport;

    protected ProtoWriter(Transport transport) {
        this.transport = transport;
    }

    public final Transport getTransport() {
        return transport;
    }

    public abstract void writeMessageBegin(MessageHeader header) throws ProtoWriteException;

    public abstract void writeMessageEnd() throws ProtoWriteException;

    public abstract void writeStructBegin() throws ProtoWriteException;

    public abstract void writeStructEnd() throws ProtoWriteException;

    /**
     * The tag's type code is what a reader later uses to skip a field it does not know, so it must
     * match the value written after it.
     */
    public abstract void writeFieldBegin(FieldTag field) throws ProtoWriteException;

    public abstract void writeFieldEnd() throws ProtoWriteException;

    /**
     * Emits the stop marker (type 0) that ends a reader's field loop; leaving it out makes the
     * reader take the next bytes as another field header.
     */
    public abstract void writeFieldStop() throws ProtoWriteException;

    public abstract void writeMapBegin(MapHeader map) throws ProtoWriteException;

    public abstract void writeMapEnd() throws ProtoWriteException;

    public abstract void writeListBegin(ListInfo list) throws ProtoWriteException;

    public abstract void writeListEnd() throws ProtoWriteException;

    public abstract void writeBool(boolean b) throws ProtoWriteException;

    public abstract void writeByte(byte b) throws ProtoWriteException;

    public abstract void writeI16(short i16) throws ProtoWriteException;

    public abstract void writeI32(int i32) throws ProtoWriteException;

    public abstract void writeI64(long i64) throws ProtoWriteException;

    public abstract void writeDouble(double d) throws ProtoWriteException;

    public abstract void writeString(String s) throws ProtoWriteException;

    public abstract MessageHeader readMessageBegin() throws ConfigurationException;

    public abstract void readMessageEnd() throws ConfigurationException;

    public abstract void readStructBegin() throws ConfigurationException;

    public abstract void readStructEnd() throws ConfigurationException;

    /**
     * Returns a tag of type 0 at the end of the struct; callers test the type before looking at
     * the id.
     */
    public abstract FieldTag readFieldBegin() throws ConfigurationException;

    public abstract void readFieldEnd() throws ConfigurationException;

    public abstract MapHeader readMapBegin() throws ConfigurationException;

    public abstract void readMapEnd() throws ConfigurationException;

    /**
     * The size is the number of elements the caller must read before readListEnd.
     */
    public abstract ListInfo readListBegin() throws ConfigurationException;

    public abstract void readListEnd() throws ConfigurationException;

    /** A set has the shape of a list on the wire. */
    public abstract ListInfo readSetBegin() throws ConfigurationException;

    public abstract void readSetEnd() throws ConfigurationException;

    public abstract boolean readBool() throws ConfigurationException;

    public abstract byte readByte() throws ConfigurationException;

    public abstract short readI16() throws ConfigurationException;

    public abstract int readI32() throws ConfigurationException;

    public abstract long readI64() throws ConfigurationException;

    public abstract double readDouble() throws ConfigurationException;

    public abstract String readString() throws ConfigurationException;

    /** Raw bytes of a string-typed value. */
    public abstract byte[] readBinary() throws ConfigurationException;

    public final int readInt() throws ConfigurationException {
        return readI32();
    }

    public final short readShort() throws ConfigurationException {
        return readI16();
    }

    public final long readLong() throws ConfigurationException {
        return readI64();
    }

    public final boolean readBoolean() throws ConfigurationException {
        return readBool();
    }

    public final void writeInt(int i32) throws ProtoWriteException {
        writeI32(i32);
    }

    public final void writeShort(short i16) throws ProtoWriteException {
        writeI16(i16);
    }

    /**
     * Alias of writeFieldStop, as the aliases below are of their respective calls.
     */
    public final void writeStop() throws ProtoWriteException {
        writeFieldStop();
    }

    public final void endField() throws ProtoWriteException {
        writeFieldEnd();
    }

    public final void endStruct() throws ProtoWriteException {
        writeStructEnd();
    }

    public final void endMessage() throws ProtoWriteException {
        writeMessageEnd();
    }
}
