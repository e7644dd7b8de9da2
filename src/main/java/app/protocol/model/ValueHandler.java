/*
 * Wraps a final int code set by the constructor. read consumes exactly one struct from the
 * protocol and returns after readStructEnd, so the input then sits just past that struct. write
 * emits one struct through util.EmptyStructs.write, and nothing read is stored between calls.
 */
package app.protocol.model;

import com.onesignal.SkipHelper;

import java.io.IOException;
import java.io.Serializable;

/**
 * Same shape as TypeHandler with its own type code. Every read branch hands each field of the
 * incoming struct to SkipHelper.skip until the stop field, and every write branch calls
 * util.EmptyStructs.write. Codes that reach default, including negative ones, behave the same.
 */
public final class ValueHandler implements Serializable {
    public final int type;

    public final void read(protocol.ProtoWriter tProtocol) throws rpc.ConfigurationException, IOException {
        // Codes 0 and 1 have read cases; code 2 reaches default here even though it has its own
        // write case, with no change in behaviour.
        switch (type) {
            case 0: {
                tProtocol.readStructBegin();
                while (true) {
                    byte fieldType = tProtocol.readFieldBegin().type;
                    // A field with a non-zero type is passed whole to SkipHelper.skip before
                    // readFieldEnd; type 0 is the stop and ends the loop with readStructEnd.
                    if (fieldType != 0) {
                        SkipHelper.skip(tProtocol, fieldType);
                        tProtocol.readFieldEnd();
                    } else {
                        tProtocol.readStructEnd();
                        return;
                    }
                }
            }
            case 1: {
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
        // Cases 0, 1 and 2 and default make the same call, so the code has no effect on what is
        // written.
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
            default:
                util.EmptyStructs.write(tProtocol);
                return;
        }
    }

    public ValueHandler(int type) {
        this.type = type;
    }
}
