package app.protocol.model;

import ab.f_2;
import bb.c_2;
import bb.e_2;
import bb.h_2;
import com.onesignal.f3_2;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Three optional fields with ids 1 to 3, the same layout as ServiceUpdateRequest. This class only
 * reads.
 */
public final class ServiceUpdateResponse
        implements Serializable {

    public ServiceUpdateResponse() {
    }

    // DeviceInfo
    public DeviceInfo device;

    public static final c_2 deviceField = new c_2(
            (byte) 12, (short) 1
    );

    // list<Description>
    public List<Description> services;

    public static final c_2 listField = new c_2(
            (byte) 15, (short) 2
    );

    // string
    public String channelId;

    public static final c_2 channelIdField = new c_2(
            (byte) 11, (short) 3
    );


    /**
     * Fields missing from the input keep their earlier values. A repeated id overwrites the value
     * read before it.
     */
    public void read(h_2 decoder) throws f_2, IOException {
        decoder.t();
        for (; ; ) {
            c_2 _field = decoder.f();
            if (_field.a == 0) {
                break;
            }
            switch (_field.b) {
                case 1:
                    // A field with a known id but an unexpected type is skipped, not rejected.
                    if (_field.a == 12) {
                        device = new DeviceInfo();
                        device.read(decoder);
                    } else {
                        f3_2.C(decoder, _field.a);
                    }
                    break;
                case 2:
                    if (_field.a == 15) {
                        e_2 typeInfo = decoder.k();
                        // The declared count sizes the list. A negative count makes the ArrayList
                        // constructor throw.
                        services = new ArrayList<Description>(typeInfo.b);
                        int idx = 0;
                        while (idx < typeInfo.b) {
                            Description elem = new Description();
                            elem.read(decoder);
                            services.add(elem);
                            idx++;
                        }
                        decoder.l();
                    } else {
                        f3_2.C(decoder, _field.a);
                    }
                    break;
                case 3:
                    if (_field.a == 11) {
                        channelId = decoder.s();
                    } else {
                        f3_2.C(decoder, _field.a);
                    }
                    break;
                default:
                    f3_2.C(decoder, _field.a);
                    break;
            }
            decoder.g();
        }
        decoder.u();
    }
}
