/*
 * Consumes struct data from a stream according to a kind fixed at construction. skipFields reads
 * one whole struct, passing each field to SkipHelper.skip until the stop marker, so the stream is
 * positioned just after that struct. In the shown code every kind takes the same steps there. read
 * hands the stream to CommonUtils.finishAll for every kind.
 */
package app.protocol.model;

import app.support.CommonUtils;
import rpc.ConfigurationException;
import protocol.FieldTag;
import protocol.ProtoWriter;
import transport.ProtoWriteException;
import com.onesignal.SkipHelper;

import java.io.IOException;
import java.io.Serializable;

public final class VariantReader implements Serializable  {

    /**
     * Set once by the constructor. The switches in skipFields and read branch on it, and any value
     * without its own case goes to default.
     */
    public final int kind;

    /**
     * The stop marker ends the loop without a readFieldEnd, matching how the model classes' read
     * methods handle it. readStructEnd then closes the struct that readStructBegin opened.
     */
    public final void skipFields(ProtoWriter iprot) throws ConfigurationException, IOException {
        switch (this.kind) {
            case 0:
                iprot.readStructBegin();
                while (true) {
                    FieldTag field = iprot.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    } else {
                        SkipHelper.skip(iprot, field.type);
                        iprot.readFieldEnd();
                    }
                }
                iprot.readStructEnd();
                return;
            case 1:
                iprot.readStructBegin();
                while (true) {
                    FieldTag field = iprot.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    } else {
                        SkipHelper.skip(iprot, field.type);
                        iprot.readFieldEnd();
                    }
                }
                iprot.readStructEnd();
                return;
            default:
                iprot.readStructBegin();
                while (true) {
                    FieldTag field = iprot.readFieldBegin();
                    if (field.type == 0) {
                        break;
                    } else {
                        SkipHelper.skip(iprot, field.type);
                        iprot.readFieldEnd();
                    }
                }
                iprot.readStructEnd();
                return;
        }
    }

    /**
     * Kinds 0, 1, 2 and every other value all reach the same finishAll call with the same stream.
     */
    public final void read(ProtoWriter iprot) throws ProtoWriteException {
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
                CommonUtils.finishAll(iprot);
                return;
            default:
                CommonUtils.finishAll(iprot);
                return;
        }
    }

    /**
     * Any int is accepted without checking. For example, 7 falls to the default branches of both
     * methods.
     */
    public VariantReader(int i) {
        this.kind = i;
    }
}
