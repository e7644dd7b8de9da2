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
 * Field-less shapes chosen by opCode. Every read skips all fields, and every write is one
 * finishing call.
 */
public final class ProtocolCodecC implements Serializable {
    public final int opCode;

    public ProtocolCodecC(int opCode) {
        this.opCode = opCode;
    }

    // Every variant has no fields of its own, so all incoming fields are skipped.
    public final void read(h_2 decoder) throws f_2, IOException {
        // Every opCode, known or not, reads the same way.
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
        // The writers differ only in name. Unknown opCodes go to writeServiceUpdateRequest, with
        // the same output as the others.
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

    private static void writeServiceUpdateResponse(h_2 encoder) throws e_2 {
        CommonUtils.finishAll(encoder);
    }

    private static void writeServiceUpdateRequest(h_2 encoder) throws e_2 {
        CommonUtils.finishAll(encoder);
    }

    private static void writeServiceUpdate(h_2 encoder) throws e_2 {
        CommonUtils.finishAll(encoder);
    }

}
