/*
 * Holds two strings and three numeric settings, decoded from a tagged-field stream by read.
 * Because int and short fields cannot be null, the isSet array records which of the three numbers
 * were actually given. The strings use null for absence instead. Either the full constructor or
 * read sets those flags, and callers can check them to tell a real zero from an unset value.
 */
package app.protocol.model;

import rpc.ConfigurationException;
import protocol.FieldTag;
import protocol.ProtoWriter;
import com.onesignal.SkipHelper;

import java.io.IOException;
import java.io.Serializable;

public final class RegistrationInfo implements Serializable  {

    public String name;
    public String label;
    public int retries;
    public short port;
    public int timeout;

    /**
     * isSet[0] is retries, isSet[1] is port and isSet[2] is timeout. The strings have no flag.
     */
    public final boolean[] isSet = new boolean[3];
    public static final FieldTag NAME_FIELD_DESC = new FieldTag((byte) 11, (short) 1);
    public static final FieldTag LABEL_FIELD_DESC = new FieldTag((byte) 11, (short) 2);
    public static final FieldTag RETRIES_FIELD_DESC = new FieldTag((byte) 8, (short) 3);
    public static final FieldTag PORT_FIELD_DESC = new FieldTag((byte) 6, (short) 4);
    public static final FieldTag TIMEOUT_FIELD_DESC = new FieldTag((byte) 8, (short) 5);

    public RegistrationInfo() {
    }

    /**
     * All three flags become true even when the passed values are zero, because the caller
     * supplied them explicitly.
     */
    public RegistrationInfo(String name, String label, int retries, short port, int timeout) {
        this.name = name;
        this.label = label;
        this.retries = retries;
        this.isSet[0] = true;
        this.port = port;
        this.isSet[1] = true;
        this.timeout = timeout;
        this.isSet[2] = true;
    }
    
    /**
     * Only a field read with the expected type sets its flag. If field 4 arrives as type 8, it is
     * skipped, port keeps its earlier value and isSet[1] stays as it was. A stream without field 3
     * leaves retries at 0 with isSet[0] false on a new object.
     */
    public final void read(ProtoWriter iprot) throws ConfigurationException, IOException {
        iprot.readStructBegin();
        while (true) {
            FieldTag field = iprot.readFieldBegin();
            // type 0 ends the struct; 11 is a string, 8 a 32-bit and 6 a 16-bit integer
            if (field.type == 0) {
                break;
            }
            switch (field.id) {
                case 1:
                    if (field.type == 11) {
                        this.name = iprot.readString();
                    } else {
                        SkipHelper.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == 11) {
                        this.label = iprot.readString();
                    } else {
                        SkipHelper.skip(iprot, field.type);
                    }
                    break;
                case 3:
                    if (field.type == 8) {
                        this.retries = iprot.readI32();
                        this.isSet[0] = true;
                    } else {
                        SkipHelper.skip(iprot, field.type);
                    }
                    break;
                case 4:
                    if (field.type == 6) {
                        // The 16-bit wire value fits port's short type directly, with no
                        // narrowing.
                        this.port = iprot.readI16();
                        this.isSet[1] = true;
                    } else {
                        SkipHelper.skip(iprot, field.type);
                    }
                    break;
                case 5:
                    if (field.type == 8) {
                        this.timeout = iprot.readI32();
                        this.isSet[2] = true;
                    } else {
                        SkipHelper.skip(iprot, field.type);
                    }
                    break;
                default:
                    SkipHelper.skip(iprot, field.type);
                    break;
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }
}
