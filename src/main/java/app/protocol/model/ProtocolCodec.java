package app.protocol.model;

import ab.f_2;
import app.support.CommonUtils;
import bb.c_2;
import bb.h_2;
import com.onesignal.f3_2;
import db.e_2;

import java.io.IOException;
import java.io.Serializable;

/**
 * Picks one of several field-less message shapes by opCode. Reading skips every field, and writing
 * is one call to CommonUtils.finishAll.
 */
public final class ProtocolCodec implements Serializable {
    public final int opCode;

    public ProtocolCodec(int opCode) {
        this.opCode = opCode;
    }

    // Every variant has no fields of its own, so all incoming fields are skipped.
    public final void read(h_2 decoder) throws f_2, IOException {
        // opCode 3 and unknown values fall back to the opCode 0 reader. All readers behave
        // identically.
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

    private static void readServiceUpdate(h_2 decoder) throws f_2, IOException {
        decoder.t();
        for (; ; ) {
            c_2 typeField = decoder.f();
            // Type 0 ends the record. Any other field is skipped by its type, so unexpected input
            // is consumed rather than rejected.
            if (typeField.a == 0) {
                break;
            }

            f3_2.C(decoder, typeField.a);
            decoder.g();
        }
        decoder.u();
    }

    private static void readDeviceInfo(h_2 decoder) throws f_2, IOException {
        decoder.t();
        for (; ; ) {
            c_2 fieldType = decoder.f();
            if (fieldType.a == 0) {
                break;
            }

            f3_2.C(decoder, fieldType.a);
            decoder.g();
        }
        decoder.u();
    }

    private static void readServiceEndpointData(h_2 decoder) throws f_2, IOException {
        decoder.t();
        for (; ; ) {
            c_2 field = decoder.f();
            if (field.a == 0) {
                break;
            }

            f3_2.C(decoder, field.a);
            decoder.g();
        }
        decoder.u();
    }

    public final void write(h_2 encoder) throws e_2 {
        // opCode 3 has its own writer but no reader case. Every writer makes the same single call,
        // so the output does not depend on opCode.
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

    private static void writeDeviceInfo(h_2 encoder) throws e_2 {
        CommonUtils.finishAll(encoder);
    }

    private static void writeServiceUpdate(h_2 encoder) throws e_2 {
        CommonUtils.finishAll(encoder);
    }

    private static void writeServiceUpdateRequest(h_2 encoder) throws e_2 {
        CommonUtils.finishAll(encoder);
    }

    private static void writeServiceUpdateResponse(h_2 encoder) throws e_2 {
        CommonUtils.finishAll(encoder);
    }

}
