package com.onesignal;

import protocol.FieldTag;
import protocol.ListInfo;
import protocol.MapHeader;
import protocol.ProtoWriter;
import protocol.ProtocolException;
import rpc.ConfigurationException;

/** Skips one value of a given type code, so a reader can pass over fields it does not know. */
public final class SkipHelper {

    /**
     * Bounds nesting, so deeply nested input throws DEPTH_LIMIT instead of overflowing the stack.
     */
    private static final int MAX_DEPTH = 64;

    private SkipHelper() {
    }

    public static void skip(ProtoWriter in, byte type) throws ConfigurationException {
        skip(in, type, MAX_DEPTH);
    }

    private static void skip(ProtoWriter in, byte type, int depth) throws ConfigurationException {
        // The top value starts at 64 and each nested value gets one less, so a value 64 levels
        // down throws.
        if (depth <= 0) {
            throw new ProtocolException(ProtocolException.DEPTH_LIMIT, "Maximum skip depth exceeded");
        }
        // Codes: 2 bool, 3 byte, 4 double, 6 i16, 8 i32, 10 i64, 11 binary, 12 struct, 13 map, 14
        // set, 15 list.
        switch (type) {
            case 2:
                in.readBool();
                break;
            case 3:
                in.readByte();
                break;
            case 4:
                in.readDouble();
                break;
            case 6:
                in.readI16();
                break;
            case 8:
                in.readI32();
                break;
            case 10:
                in.readI64();
                break;
            case 11:
                in.readBinary();
                break;
            case 12:
                in.readStructBegin();
                while (true) {
                    FieldTag field = in.readFieldBegin();
                    // Type 0 is the stop field that ends the struct; it has no readFieldEnd.
                    if (field.type == 0) {
                        break;
                    }
                    skip(in, field.type, depth - 1);
                    in.readFieldEnd();
                }
                in.readStructEnd();
                break;
            case 13:
                MapHeader map = in.readMapBegin();
                // Each entry is skipped as its key, then its value.
                for (int i = 0; i < map.size; i++) {
                    skip(in, map.keyType, depth - 1);
                    skip(in, map.valueType, depth - 1);
                }
                in.readMapEnd();
                break;
            case 14:
                ListInfo set = in.readSetBegin();
                for (int i = 0; i < set.size; i++) {
                    skip(in, set.elemType, depth - 1);
                }
                in.readSetEnd();
                break;
            case 15:
                ListInfo list = in.readListBegin();
                for (int i = 0; i < list.size; i++) {
                    skip(in, list.elemType, depth - 1);
                }
                in.readListEnd();
                break;
            default:
                // An unknown code throws, since the reader cannot tell how many bytes to pass.
                throw new ProtocolException(ProtocolException.INVALID_DATA, "Unrecognized type " + type);
        }
    }
}
