/*
 * Holds one operation code, set at construction, and uses it to pick how a struct is read from or
 * written to a ProtoWriter. Reading walks the incoming struct field by field and discards each
 * value through SkipHelper.skip until a field of type 0 ends it, so a read consumes the struct but
 * keeps no data. Writing hands the writer to CommonUtils.finishAll whatever the code. The read
 * switch names codes 0 to 2 and the write switch names 0 to 3; any other code falls back to the
 * device-info helpers.
 */
package app.protocol.model;

import rpc.ConfigurationException;
import app.support.CommonUtils;
import protocol.FieldTag;
import protocol.ProtoWriter;
import com.onesignal.SkipHelper;
import transport.ProtoWriteException;

import java.io.IOException;
import java.io.Serializable;

public final class ProtocolCodec implements Serializable {
    /**
     * Fixed for the object's life, so repeated read and write calls on one instance always take
     * the same branches.
     */
    public final int opCode;

    public ProtocolCodec(int opCode) {
        this.opCode = opCode;
    }

    // Every variant has no fields of its own, so all incoming fields are skipped.
    public final void read(ProtoWriter decoder) throws ConfigurationException, IOException {
        // Codes outside 0 to 2, negative ones included, reach the default and read exactly as code
        // 0 does.
        switch (opCode) {
            case 0:
                readDeviceInfo(decoder);
                break;
            case 1:
                readServiceUpdate(decoder);
                break;
            case 2:
                readServiceEndpointData(decoder);
                break;
            default:
                readDeviceInfo(decoder);
                break;
        }
    }

    private static void readServiceUpdate(ProtoWriter decoder) throws ConfigurationException, IOException {
        decoder.readStructBegin();
        for (; ; ) {
            FieldTag typeField = decoder.readFieldBegin();
            // Type 0 marks the end of the struct's fields, so the loop stops without a matching
            // readFieldEnd and goes straight to readStructEnd.
            if (typeField.type == 0) {
                break;
            }

            // The value is skipped using its wire type alone, so the field id never matters and
            // every field is dropped.
            SkipHelper.skip(decoder, typeField.type);
            decoder.readFieldEnd();
        }
        decoder.readStructEnd();
    }

    private static void readDeviceInfo(ProtoWriter decoder) throws ConfigurationException, IOException {
        decoder.readStructBegin();
        for (; ; ) {
            FieldTag fieldType = decoder.readFieldBegin();
            if (fieldType.type == 0) {
                break;
            }

            SkipHelper.skip(decoder, fieldType.type);
            decoder.readFieldEnd();
        }
        decoder.readStructEnd();
    }

    private static void readServiceEndpointData(ProtoWriter decoder) throws ConfigurationException, IOException {
        decoder.readStructBegin();
        for (; ; ) {
            FieldTag field = decoder.readFieldBegin();
            if (field.type == 0) {
                break;
            }

            SkipHelper.skip(decoder, field.type);
            decoder.readFieldEnd();
        }
        decoder.readStructEnd();
    }

    public final void write(ProtoWriter encoder) throws ProtoWriteException {
        // Unlike read, code 3 has its own branch here; any other unlisted value takes the default,
        // e.g. opCode 7 ends up in writeDeviceInfo.
        switch (opCode) {
            case 0:
                writeDeviceInfo(encoder);
                break;
            case 1:
                writeServiceUpdate(encoder);
                break;
            case 2:
                writeServiceUpdateRequest(encoder);
                break;
            case 3:
                writeServiceUpdateResponse(encoder);
                break;
            default:
                writeDeviceInfo(encoder);
        }
    }

    private static void writeDeviceInfo(ProtoWriter encoder) throws ProtoWriteException {
        // Adds no fields itself; the CommonUtils.finishAll call is all this variant contributes,
        // and each write helper below does the same.
        CommonUtils.finishAll(encoder);
    }

    private static void writeServiceUpdate(ProtoWriter encoder) throws ProtoWriteException {
        CommonUtils.finishAll(encoder);
    }

    private static void writeServiceUpdateRequest(ProtoWriter encoder) throws ProtoWriteException {
        CommonUtils.finishAll(encoder);
    }

    private static void writeServiceUpdateResponse(ProtoWriter encoder) throws ProtoWriteException {
        CommonUtils.finishAll(encoder);
    }

}
