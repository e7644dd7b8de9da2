/*
 * Reads the three searchAll arguments from a struct on a ProtoWriter. A boolean left at its
 * default cannot show whether the flag was sent, so isSet[0] records that separately.
 */
package app.protocol.model;

import com.onesignal.SkipHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Arguments of searchAll: field 1 the Description, field 2 the channel (explorer) names,
 * field 3 the flag. isSet[0] records that enabled was given.
 */
public final class ServiceUpdate implements Serializable {
    public static final protocol.FieldTag SERVICE_FIELD = new protocol.FieldTag((byte) 12, (short) 1);
    public static final protocol.FieldTag NAMES_FIELD = new protocol.FieldTag((byte) 15, (short) 2);
    public static final protocol.FieldTag ENABLED_FIELD = new protocol.FieldTag((byte) 2, (short) 3);

    public Description service;
    public List<String> names;
    public boolean enabled;

    public final boolean[] isSet = new boolean[1];

    public ServiceUpdate() {
    }

    public ServiceUpdate(Description service, List<String> names, boolean enabled) {
        this.service = service;
        this.names = names;
        this.enabled = enabled;
        // Building with all arguments counts enabled as given, even when it is false.
        this.isSet[0] = true;
    }

    /** Reads fields until the stop field; a known id with another type is skipped. */
    public final void read(protocol.ProtoWriter in) throws rpc.ConfigurationException, IOException {
        in.readStructBegin();
        while (true) {
            protocol.FieldTag field = in.readFieldBegin();
            if (field.type == 0) {
                // Returns on the stop marker without calling readFieldEnd for it.
                in.readStructEnd();
                return;
            }
            if (field.id == 1 && field.type == 12) {
                this.service = new Description();
                this.service.read(in);
            } else if (field.id == 2 && field.type == 15) {
                protocol.ListInfo listInfo = in.readListBegin();
                // A zero-length list gives an empty, non-null list. A repeated field 2 replaces
                // the earlier list.
                this.names = new ArrayList<>(listInfo.size);
                for (int index = 0; index < listInfo.size; index++) {
                    this.names.add(in.readString());
                }
                in.readListEnd();
            } else if (field.id == 3 && field.type == 2) {
                this.enabled = in.readBool();
                // If field 3 never arrives, isSet[0] stays false and enabled keeps its prior
                // value.
                this.isSet[0] = true;
            } else {
                // Other ids, or ids with the wrong type, are skipped.
                SkipHelper.skip(in, field.type);
            }
            in.readFieldEnd();
        }
    }
}
