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
 * Same pattern as ProtocolCodec: field-less shapes chosen by opCode, with reads that skip and
 * writes that finish.
 */
public final class ProtocolCodecB implements Serializable {
    public final int opCode;

    public ProtocolCodecB(int opCode) {
        this.opCode = opCode;
    }

    // Every variant has no fields of its own, so all incoming fields are skipped.
    public final void read(h_2 decoder) throws f_2, IOException {
        // opCodes 0 to 2 and any other value all skip every field. The default branch uses a
        // separate but identical helper.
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

    private static void readServiceUpdateRequest(h_2 decoder) throws f_2, IOException {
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

    private static void readServiceUpdate(h_2 decoder) throws f_2, IOException {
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
        // 0, 3 and unknown opCodes share one writer. Every writer makes the same single call, so
        // the output does not depend on opCode.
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

    private static void writeDeviceInfo(h_2 encoder) throws e_2 {
        CommonUtils.finishAll(encoder);
    }

    private static void writeServiceUpdate(h_2 encoder) throws e_2 {
        CommonUtils.finishAll(encoder);
    }

    private static void writeServiceEndpointData(h_2 encoder) throws e_2 {
        CommonUtils.finishAll(encoder);
    }

}
