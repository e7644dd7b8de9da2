/*
 * Holds further FieldTag constants, each built type code first and field id second. The type 2
 * tags flagFieldId, countFieldId, offsetFieldId and limitFieldId take ids 1 to 4, the type 11 tags
 * use ids 1, 2 and 5, and the upper-case tags all use id 0.
 */
package app.protocol.model;

import java.io.Serializable;

public final class RequestFieldDescriptors implements Serializable {
    public static final protocol.FieldTag nameFieldId = new protocol.FieldTag((byte) 11, (short) 1);
    public static final protocol.FieldTag limitFieldId = new protocol.FieldTag((byte) 2, (short) 4);
    public static final protocol.FieldTag offsetFieldId = new protocol.FieldTag((byte) 2, (short) 3);
    public static final protocol.FieldTag listFieldId = new protocol.FieldTag((byte) 15, (short) 0);
    public static final protocol.FieldTag headerFieldId = new protocol.FieldTag((byte) 12, (short) 0);
    /**
     * requestFieldId, responseFieldId and metaFieldId are the same type 12, id 1 pair, while
     * headerFieldId, bodyFieldId, DEVICE_RESULT and CONNECTION_INFO2_RESULT share type 12 at id 0,
     * so each group writes identical field headers.
     */
    public static final protocol.FieldTag requestFieldId = new protocol.FieldTag((byte) 12, (short) 1);
    public static final protocol.FieldTag responseFieldId = new protocol.FieldTag((byte) 12, (short) 1);
    public static final protocol.FieldTag metaFieldId = new protocol.FieldTag((byte) 12, (short) 1);
    public static final protocol.FieldTag bodyFieldId = new protocol.FieldTag((byte) 12, (short) 0);
    public static final protocol.FieldTag labelFieldId = new protocol.FieldTag((byte) 11, (short) 1);
    public static final protocol.FieldTag sizeFieldId = new protocol.FieldTag((byte) 11, (short) 2);
    public static final protocol.FieldTag valueFieldId = new protocol.FieldTag((byte) 11, (short) 1);
    public static final protocol.FieldTag totalFieldId = new protocol.FieldTag((byte) 11, (short) 5);
    public static final protocol.FieldTag flagFieldId = new protocol.FieldTag((byte) 2, (short) 1);
    public static final protocol.FieldTag countFieldId = new protocol.FieldTag((byte) 2, (short) 2);
    public static final protocol.FieldTag DEVICE_SERVICES_RESULT = new protocol.FieldTag((byte) 15, (short) 0);
    public static final protocol.FieldTag DEVICE_RESULT = new protocol.FieldTag((byte) 12, (short) 0);
    public static final protocol.FieldTag CONNECTION_INFO2_RESULT = new protocol.FieldTag((byte) 12, (short) 0);
}
