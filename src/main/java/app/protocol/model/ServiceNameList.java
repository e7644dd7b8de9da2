/*
 * Holds an int count, a boolean flag and a list of strings decoded from a struct by read. isSet
 * records which of the two primitives have been set, index 0 for flag and index 1 for count, while
 * names needs no slot since null marks it absent. The three tag constants carry the same type and
 * id pairs that read tests.
 */
package app.protocol.model;

import com.onesignal.SkipHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ServiceNameList implements Serializable {
    public static final protocol.FieldTag countField = new protocol.FieldTag((byte) 8, (short) 2);
    public static final protocol.FieldTag namesField = new protocol.FieldTag((byte) 15, (short) 3);
    public static final protocol.FieldTag flagField = new protocol.FieldTag((byte) 2, (short) 1);

    public int count;
    public boolean flag;
    public List<String> names;

    public final boolean[] isSet = new boolean[2];

    /**
     * Marks both primitives as set; names keeps the caller's list reference rather than a copy.
     */
    public ServiceNameList(int count, List<String> names, boolean flag) {
        this.flag = flag;
        this.isSet[0] = true;
        this.count = count;
        this.isSet[1] = true;
        this.names = names;
    }

    public ServiceNameList() {
    }

    /**
     * Reads fields until a type-0 stop field. A known id with the wrong type, such as id 2 sent as
     * a string, goes to SkipHelper.skip like an unknown id does, and its isSet slot keeps its old value.
     */
    public final void read(protocol.ProtoWriter in) throws rpc.ConfigurationException, IOException {
        in.readStructBegin();
        while (true) {
            protocol.FieldTag field = in.readFieldBegin();
            // Nothing checks which fields arrived, so absent ones keep their prior values and
            // their isSet slots stay as they were.
            if (field.type == 0) {
                in.readStructEnd();
                return;
            }
            switch (field.id) {
                case 1:
                    if (field.type != 2) {
                        SkipHelper.skip(in, field.type);
                        break;
                    } else {
                        this.flag = in.readBoolean();
                        this.isSet[0] = true;
                        break;
                    }
                case 2:
                    if (field.type != 8) {
                        SkipHelper.skip(in, field.type);
                        break;
                    } else {
                        this.count = in.readInt();
                        this.isSet[1] = true;
                        break;
                    }
                case 3:
                    if (field.type != 15) {
                        SkipHelper.skip(in, field.type);
                        break;
                    } else {
                        protocol.ListInfo listInfo = in.readListBegin();
                        // Replaces any earlier list. The capacity comes from the wire size: a size
                        // of zero gives an empty list, not null, and a negative size makes the
                        // ArrayList constructor throw IllegalArgumentException.
                        this.names = new ArrayList<>(listInfo.size);
                        for (int index = 0; index < listInfo.size; index++) {
                            this.names.add(in.readString());
                        }
                        in.readListEnd();
                        break;
                    }
                default:
                    SkipHelper.skip(in, field.type);
                    break;
            }
            in.readFieldEnd();
        }
    }
}
