/*
 * Holds FieldTag constants, each built type code first and field id second. All eighteen use only
 * five pairs: type 12 at ids 0 and 1, type 11 at ids 0 and 1, and type 15 at id 0. Names with
 * different prefixes therefore often write identical field headers.
 */
package app.protocol.model;

import java.io.Serializable;

public final class ResponseFieldDescriptors implements Serializable {
    /**
     * The first, second, third and fourth prefixes do not change the value: every
     * StructFieldIdZero variant is type 12 at id 0 and every StructFieldIdOne variant is type 12
     * at id 1.
     */
    public static final protocol.FieldTag structFieldIdZero = new protocol.FieldTag((byte) 12, (short) 0);
    public static final protocol.FieldTag secondStructFieldIdZero = new protocol.FieldTag((byte) 12, (short) 0);
    public static final protocol.FieldTag thirdStructFieldIdZero = new protocol.FieldTag((byte) 12, (short) 0);
    public static final protocol.FieldTag structFieldIdOne = new protocol.FieldTag((byte) 12, (short) 1);
    public static final protocol.FieldTag secondStructFieldIdOne = new protocol.FieldTag((byte) 12, (short) 1);
    public static final protocol.FieldTag stringFieldIdZero = new protocol.FieldTag((byte) 11, (short) 0);
    public static final protocol.FieldTag stringFieldIdOne = new protocol.FieldTag((byte) 11, (short) 1);
    public static final protocol.FieldTag listFieldIdZero = new protocol.FieldTag((byte) 15, (short) 0);
    public static final protocol.FieldTag secondListFieldIdZero = new protocol.FieldTag((byte) 15, (short) 0);
    public static final protocol.FieldTag fourthStructFieldIdZero = new protocol.FieldTag((byte) 12, (short) 0);
    public static final protocol.FieldTag thirdStructFieldIdOne = new protocol.FieldTag((byte) 12, (short) 1);
    public static final protocol.FieldTag exporterFieldId = new protocol.FieldTag((byte) 12, (short) 1);
    public static final protocol.FieldTag connectionFieldId = new protocol.FieldTag((byte) 11, (short) 1);
    public static final protocol.FieldTag listenerFieldId = new protocol.FieldTag((byte) 12, (short) 1);
    /**
     * The result tags all sit at id 0: two lists (type 15), one struct (12) and one string (11).
     */
    public static final protocol.FieldTag REGISTER_SERVICE_RESULT = new protocol.FieldTag((byte) 12, (short) 0);
    public static final protocol.FieldTag KNOWN_DEVICES_RESULT = new protocol.FieldTag((byte) 15, (short) 0);
    public static final protocol.FieldTag DEVICE_ROUTES_RESULT = new protocol.FieldTag((byte) 15, (short) 0);
    public static final protocol.FieldTag APP_ID_RESULT = new protocol.FieldTag((byte) 11, (short) 0);
}
