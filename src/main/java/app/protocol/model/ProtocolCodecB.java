/*
 * Selects read and write behaviour from an operation code fixed at construction. On read, codes 0,
 * 1 and 2 use readServiceUpdate and any other code uses readServiceUpdateRequest; both step
 * through the incoming struct and skip every field until one of type 0 ends it. On write, each
 * code ends in CommonUtils.finishAll on the given writer.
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

public final class ProtocolCodecB implements Serializable {
    public final int opCode;

    public ProtocolCodecB(int opCode) {
        this.opCode = opCode;
    }

    // Every variant has no fields of its own, so all incoming fields are skipped.
    public final void read(ProtoWriter decoder) throws ConfigurationException, IOException {
        // Codes 0 to 2 share one helper; opCode 5, for example, falls to the default and reads
        // through readServiceUpdateRequest, which consumes the same struct layout.
        switch (opCode) {
            case 0:
                readServiceUpdate(decoder);
                break;
            case 1:
                readServiceUpdate(decoder);
                break;
            case 2:
                readServiceUpdate(decoder);
                break;
            default:
                readServiceUpdateRequest(decoder);
                break;
        }
    }

    private static void readServiceUpdateRequest(ProtoWriter decoder) throws ConfigurationException, IOException {
        decoder.readStructBegin();
        for (; ; ) {
            FieldTag fieldType = decoder.readFieldBegin();
            // Type 0 ends the field list; the loop exits before readFieldEnd so readStructEnd
            // follows directly.
            if (fieldType.type == 0) {
                break;
            }

            SkipHelper.skip(decoder, fieldType.type);
            decoder.readFieldEnd();
        }
        decoder.readStructEnd();
    }

    private static void readServiceUpdate(ProtoWriter decoder) throws ConfigurationException, IOException {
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
        // Codes 0 and 3 and every unlisted value all reach writeDeviceInfo; only 1 and 2 pick
        // other helpers, which pass the writer to CommonUtils.finishAll the same way.
        switch (opCode) {
            case 0:
                writeDeviceInfo(encoder);
                break;
            case 1:
                writeServiceUpdate(encoder);
                break;
            case 2:
                writeServiceEndpointData(encoder);
                break;
            case 3:
                writeDeviceInfo(encoder);
                break;
            default:
                writeDeviceInfo(encoder);
        }
    }

    private static void writeDeviceInfo(ProtoWriter encoder) throws ProtoWriteException {
        CommonUtils.finishAll(encoder);
    }

    private static void writeServiceUpdate(ProtoWriter encoder) throws ProtoWriteException {
        CommonUtils.finishAll(encoder);
    }

    private static void writeServiceEndpointData(ProtoWriter encoder) throws ProtoWriteException {
        CommonUtils.finishAll(encoder);
    }

}
