package util;

import protocol.ProtoWriter;
import transport.ProtoWriteException;

/** Writes a struct with no fields: struct begin, stop marker, struct end. */
public final class EmptyStructs {

    private EmptyStructs() {
    }

    public static void write(ProtoWriter out) throws ProtoWriteException {
        // Over WireProtocol only the stop marker reaches the transport, as one zero byte; struct
        // begin and end write nothing there.
        out.writeStructBegin();
        out.writeFieldStop();
        out.writeStructEnd();
    }
}
