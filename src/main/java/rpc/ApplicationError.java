/*
 * A remote failure that a server writes in place of a reply and that a client reads back. read and
 * write must agree on field ids and type codes.
 */
package rpc;

import com.onesignal.SkipHelper;

import protocol.FieldTag;
import protocol.ProtoWriter;

/**
 * Error sent back in place of a reply (message type 3): a struct of {1: string message, 2: i32 type}.
 */
public class ApplicationError extends ConfigurationException {
    public static final int UNKNOWN = 0;
    public static final int UNKNOWN_METHOD = 1;
    public static final int INVALID_MESSAGE_TYPE = 2;
    public static final int WRONG_METHOD_NAME = 3;
    public static final int BAD_SEQUENCE_ID = 4;
    public static final int MISSING_RESULT = 5;
    public static final int INTERNAL_ERROR = 6;
    public static final int PROTOCOL_ERROR = 7;

    /**
     * Type codes 11 and 8 match the string and i32 checks in read().
     */
    private static final FieldTag MESSAGE_FIELD = new FieldTag((byte) 11, (short) 1);
    private static final FieldTag TYPE_FIELD = new FieldTag((byte) 8, (short) 2);

    public final int type;

    public ApplicationError(int type, String message) {
        super(message);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** Reads the error struct; unknown fields are skipped. */
    public static ApplicationError read(ProtoWriter in) throws ConfigurationException {
        String message = null;
        int type = UNKNOWN;
        in.readStructBegin();
        while (true) {
            FieldTag field = in.readFieldBegin();
            // Type 0 is the stop marker from writeFieldStop, ending the struct.
            if (field.type == 0) {
                break;
            }
            // A field is taken only when both id and type match; for example, id 1 arriving with
            // code 8 is skipped, not read as a string, which leaves the message null.
            if (field.id == 1 && field.type == 11) {
                message = in.readString();
            } else if (field.id == 2 && field.type == 8) {
                type = in.readI32();
            } else {
                // Consumes the unknown value by its type code so the next readFieldBegin starts at
                // a header.
                SkipHelper.skip(in, field.type);
            }
            in.readFieldEnd();
        }
        in.readStructEnd();
        // Absent fields leave the message null and the type UNKNOWN.
        return new ApplicationError(type, message);
    }

    public void write(ProtoWriter out) throws transport.ProtoWriteException {
        out.writeStructBegin();
        // A null message is omitted rather than written, so the reader gets null back; the type
        // field is written every time.
        if (getMessage() != null) {
            out.writeFieldBegin(MESSAGE_FIELD);
            out.writeString(getMessage());
            out.writeFieldEnd();
        }
        out.writeFieldBegin(TYPE_FIELD);
        out.writeI32(type);
        out.writeFieldEnd();
        out.writeFieldStop();
        out.writeStructEnd();
    }
}
