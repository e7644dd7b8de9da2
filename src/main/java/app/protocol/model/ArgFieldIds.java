package app.protocol.model;

import java.io.Serializable;

/**
 * Field tags of single-argument calls (id 1) and of list results (id 0), each a wire type and an
 * id: 11 string, 12 struct, 15 list.
 */
public final class ArgFieldIds implements Serializable {
    /**
     * These three tags are identical; only the call they belong to tells them apart.
     */
    public static final protocol.FieldTag NAME_ARG = new protocol.FieldTag((byte) 11, (short) 1);
    public static final protocol.FieldTag SID_ARG = new protocol.FieldTag((byte) 11, (short) 1);
    public static final protocol.FieldTag ADDRESS_ARG = new protocol.FieldTag((byte) 11, (short) 1);
    public static final protocol.FieldTag INFO_ARG = new protocol.FieldTag((byte) 12, (short) 1);
    /**
     * Both result tags are list field 0 and differ only by call.
     */
    public static final protocol.FieldTag FILTERED_SERVICES_RESULT = new protocol.FieldTag((byte) 15, (short) 0);
    public static final protocol.FieldTag ALL_SERVICES_RESULT = new protocol.FieldTag((byte) 15, (short) 0);
}
