/*
 * Wraps a fixed int code around a read that consumes one whole struct and a write that emits one.
 * read returns only after readStructEnd, so the caller can go on with whatever follows the struct.
 * Because neither method stores anything, a TypeHandler can be read and written repeatedly without
 * changing state.
 */
package app.protocol.model;

import com.onesignal.SkipHelper;

import java.io.IOException;
import java.io.Serializable;

/**
 * The type code selects a branch, but every branch acts the same. read hands each field of the
 * incoming struct to SkipHelper.skip until the stop field, and write calls util.EmptyStructs.write. No
 * field data is kept for any type.
 */
public final class TypeHandler implements Serializable {
    public final int type;

    public final void read(protocol.ProtoWriter tProtocol) throws rpc.ConfigurationException, IOException {
        // Only codes 0 and 2 have their own read cases; 1 and every other value reach default,
        // which runs the same loop.
        switch (type) {
            case 0: {
                tProtocol.readStructBegin();
                while (true) {
                    byte fieldType = tProtocol.readFieldBegin().type;
                    // readFieldEnd follows only a skipped field; the stop field leads to
                    // readStructEnd instead, the same order the other readers here use.
                    if (fieldType != 0) {
                        SkipHelper.skip(tProtocol, fieldType);
                        tProtocol.readFieldEnd();
                    } else {
                        tProtocol.readStructEnd();
                        return;
                    }
                }
            }
            case 2: {
                tProtocol.readStructBegin();
                while (true) {
                    byte fieldType = tProtocol.readFieldBegin().type;
                    if (fieldType != 0) {
                        SkipHelper.skip(tProtocol, fieldType);
                        tProtocol.readFieldEnd();
                    } else {
                        tProtocol.readStructEnd();
                        return;
                    }
                }
            }
            default: {
                tProtocol.readStructBegin();
                while (true) {
                    byte fieldType = tProtocol.readFieldBegin().type;
                    if (fieldType != 0) {
                        SkipHelper.skip(tProtocol, fieldType);
                        tProtocol.readFieldEnd();
                    } else {
                        tProtocol.readStructEnd();
                        return;
                    }
                }
            }
        }
    }

    public final void write(protocol.ProtoWriter tProtocol) throws rpc.ConfigurationException {
        // Codes 0 to 4 have their own write cases and any other code goes to default; each makes
        // the same single call.
        switch (type) {
            case 0:
                util.EmptyStructs.write(tProtocol);
                return;
            case 1:
                util.EmptyStructs.write(tProtocol);
                return;
            case 2:
                util.EmptyStructs.write(tProtocol);
                return;
            case 3:
                util.EmptyStructs.write(tProtocol);
                return;
            case 4:
                util.EmptyStructs.write(tProtocol);
                return;
            default:
                util.EmptyStructs.write(tProtocol);
                return;
        }
    }

    /**
     * type is final, so a handler's code never changes after construction.
     */
    public TypeHandler(int type) {
        this.type = type;
    }
}
