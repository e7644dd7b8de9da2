package app.protocol.model;

import com.onesignal.SkipHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Arguments of a call that names one service and a list of channel (explorer) names:
 * field 1 the Description, field 2 the list of strings. registerService sends this shape;
 * search (ServiceListEnvelope) and registerDataExporter (ServiceListResponse) send the same one.
 */
public class ServiceListMessage implements Serializable {
    /**
     * The read loop accepts field 1 only as a struct (12) and field 2 only as a list (15).
     */
    public static final protocol.FieldTag DESCRIPTION_FIELD = new protocol.FieldTag((byte) 12, (short) 1);
    public static final protocol.FieldTag SERVICES_FIELD = new protocol.FieldTag((byte) 15, (short) 2);

    /**
     * Either field stays null when the message leaves it out.
     */
    public Description info;
    public List<String> services;

    /**
     * Reads fields until the stop field. A known id with another type is skipped like an unknown
     * id; a repeated id replaces the earlier value.
     */
    public final void read(protocol.ProtoWriter in) throws rpc.ConfigurationException, IOException {
        in.readStructBegin();
        while (true) {
            protocol.FieldTag field = in.readFieldBegin();
            if (field.type == 0) {
                // At the stop field the struct end is read here, and the loop exits by return.
                in.readStructEnd();
                return;
            }
            if (field.id == 1 && field.type == 12) {
                this.info = new Description();
                this.info.read(in);
            } else if (field.id == 2 && field.type == 15) {
                protocol.ListInfo listInfo = in.readListBegin();
                this.services = new ArrayList<>(listInfo.size);
                for (int index = 0; index < listInfo.size; index++) {
                    this.services.add(in.readString());
                }
                in.readListEnd();
            } else {
                SkipHelper.skip(in, field.type);
            }
            in.readFieldEnd();
        }
    }
}
