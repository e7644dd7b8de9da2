/*
 * Decodes one struct from a ProtoWriter into its public fields: a DeviceInfo under id 1, a list of
 * Description objects under id 2 and a channel id string under id 3. A field is taken only when
 * its wire type matches the tag constants; otherwise, and for unknown ids, the value is skipped,
 * so fields missing from the input are left as they were.
 */
package app.protocol.model;

import rpc.ConfigurationException;
import protocol.FieldTag;
import protocol.ListInfo;
import protocol.ProtoWriter;
import com.onesignal.SkipHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ServiceUpdateRequest
        implements Serializable {

    public ServiceUpdateRequest() {
    }

    // DeviceInfo
    public DeviceInfo device;

    public static final FieldTag deviceField = new FieldTag(
            (byte) 12, (short) 1
    );


    // list<Description>
    public List<Description> services;

    public static final FieldTag listField = new FieldTag(
            (byte) 15, (short) 2
    );


    // string
    public String channelId;

    public static final FieldTag channelIdField = new FieldTag(
            (byte) 11, (short) 3
    );


    public void read(ProtoWriter decoder) throws ConfigurationException, IOException {
        decoder.readStructBegin();
        for (; ; ) {
            FieldTag _field = decoder.readFieldBegin();
            if (_field.type == 0) {
                break;
            }
            switch (_field.id) {
                case 1:
                    // A mismatched type, e.g. id 1 arriving as type 11, is skipped rather than
                    // read, leaving device unchanged.
                    if (_field.type == 12) {
                        device = new DeviceInfo();
                        device.read(decoder);
                    } else {
                        SkipHelper.skip(decoder, _field.type);
                    }
                    break;
                case 2:
                    if (_field.type == 15) {
                        ListInfo typeInfo = decoder.readListBegin();
                        // The list is sized from the header count and filled with exactly that
                        // many Description reads; a count of 0 yields an empty list, not null.
                        services = new ArrayList<Description>(typeInfo.size);
                        int idx = 0;
                        while (idx < typeInfo.size) {
                            Description elem = new Description();
                            elem.read(decoder);
                            services.add(elem);
                            idx++;
                        }
                        decoder.readListEnd();
                    } else {
                        SkipHelper.skip(decoder, _field.type);
                    }
                    break;
                case 3:
                    if (_field.type == 11) {
                        channelId = decoder.readString();
                    } else {
                        SkipHelper.skip(decoder, _field.type);
                    }
                    break;
                default:
                    SkipHelper.skip(decoder, _field.type);
                    break;
            }
            // Runs after every handled or skipped field, but not after the type-0 field that ends
            // the loop.
            decoder.readFieldEnd();
        }
        decoder.readStructEnd();
    }

}
