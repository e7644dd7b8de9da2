/*
 * Collects FieldTag constants for message structs, each built from a type code and then a field
 * id, as the (11, 1) tag matches the id 1, type 11 check in DiscoveryRegistrar. Elsewhere in this
 * package type 11 is read as a string, 12 as a nested struct, 15 as a list and 2 as a boolean.
 */
package app.protocol.model;

import java.io.Serializable;

public final class FieldDescriptors implements Serializable {
    /**
     * Several names hold one pair: resultField, serviceAddedField, extraField, timeoutField,
     * nameField and listenerField are all type 12 at id 1, so they write identical field headers.
     */
    public static final protocol.FieldTag discoveryField = new protocol.FieldTag((byte) 11, (short) 1);
    public static final protocol.FieldTag resultField = new protocol.FieldTag((byte) 12, (short) 1);
    public static final protocol.FieldTag serviceAddedField = new protocol.FieldTag((byte) 12, (short) 1);
    public static final protocol.FieldTag serviceRemovedField = new protocol.FieldTag((byte) 11, (short) 2);
    public static final protocol.FieldTag requestField = new protocol.FieldTag((byte) 12, (short) 0);
    public static final protocol.FieldTag searchField = new protocol.FieldTag((byte) 11, (short) 1);
    public static final protocol.FieldTag listField = new protocol.FieldTag((byte) 15, (short) 0);
    public static final protocol.FieldTag namesField = new protocol.FieldTag((byte) 15, (short) 1);
    public static final protocol.FieldTag extraField = new protocol.FieldTag((byte) 12, (short) 1);
    public static final protocol.FieldTag hostField = new protocol.FieldTag((byte) 15, (short) 1);
    public static final protocol.FieldTag timeoutField = new protocol.FieldTag((byte) 12, (short) 1);
    public static final protocol.FieldTag portField = new protocol.FieldTag((byte) 12, (short) 0);
    public static final protocol.FieldTag optionsField = new protocol.FieldTag((byte) 15, (short) 0);
    public static final protocol.FieldTag nameField = new protocol.FieldTag((byte) 12, (short) 1);
    public static final protocol.FieldTag idField = new protocol.FieldTag((byte) 2, (short) 0);
    public static final protocol.FieldTag listenerField = new protocol.FieldTag((byte) 12, (short) 1);
    public static final protocol.FieldTag devicesField = new protocol.FieldTag((byte) 15, (short) 1);
    /**
     * The upper-case tags all sit at id 0, as do requestField, listField, portField, optionsField
     * and idField, each with its own type code.
     */
    public static final protocol.FieldTag REGISTER_CALLBACK_RESULT = new protocol.FieldTag((byte) 12, (short) 0);
    public static final protocol.FieldTag LOCAL_SERVICES_RESULT = new protocol.FieldTag((byte) 15, (short) 0);
    public static final protocol.FieldTag CONNECTION_INFO_RESULT = new protocol.FieldTag((byte) 12, (short) 0);
    public static final protocol.FieldTag EXPLORERS_RESULT = new protocol.FieldTag((byte) 15, (short) 0);
}
