/*
 * Uses an operation code fixed at construction to choose read and write helpers, though the read
 * side sends every code, unknown ones included, to readServiceUpdate. That helper consumes one
 * struct from the ProtoWriter, skipping each field by its wire type until a field of type 0 ends
 * it. The write helpers each pass the writer to CommonUtils.finishAll.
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

public final class ProtocolCodecC implements Serializable {
    public final int opCode;

    public ProtocolCodecC(int opCode) {
        this.opCode = opCode;
    }

    // Every variant has no fields of its own, so all incoming fields are skipped.
    public final void read(ProtoWriter decoder) throws ConfigurationException, IOException {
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
                readServiceUpdate(decoder);
                break;
        }
    }

    private static void readServiceUpdate(ProtoWriter decoder) throws ConfigurationException, IOException {
        decoder.readStructBegin();
        for (; ; ) {
            FieldTag field = decoder.readFieldBegin();
            // A type of 0 means no more fields, so the loop leaves before readFieldEnd and the
            // struct is closed with readStructEnd.
            if (field.type == 0) {
                break;
            }

            SkipHelper.skip(decoder, field.type);
            decoder.readFieldEnd();
        }
        decoder.readStructEnd();
    }

    public final void write(ProtoWriter encoder) throws ProtoWriteException {
        // Code 2 reaches writeServiceUpdateResponse, codes 0, 1 and 3 reach writeServiceUpdate,
        // and anything else, e.g. 4 or -1, goes to writeServiceUpdateRequest.
        switch (opCode) {
            case 0:
                writeServiceUpdate(encoder);
                break;
            case 1:
                writeServiceUpdate(encoder);
                break;
            case 2:
                writeServiceUpdateResponse(encoder);
                break;
            case 3:
                writeServiceUpdate(encoder);
                break;
            default:
                writeServiceUpdateRequest(encoder);
        }
    }

    private static void writeServiceUpdateResponse(ProtoWriter encoder) throws ProtoWriteException {
        CommonUtils.finishAll(encoder);
    }

    private static void writeServiceUpdateRequest(ProtoWriter encoder) throws ProtoWriteException {
        CommonUtils.finishAll(encoder);
    }

    private static void writeServiceUpdate(ProtoWriter encoder) throws ProtoWriteException {
        CommonUtils.finishAll(encoder);
    }

}
