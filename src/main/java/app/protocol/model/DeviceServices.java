/*
 * Holds a device and its list of services, and converts them to and from a struct on a
 * ProtoWriter. read and write use the same field ids and types: a nested DeviceInfo struct, and a
 * list of Description structs, each read and written by Description itself. equals and hashCode
 * compare both fields by value, so null matches only null. The same type is both the argument and
 * the result of exchangeDeviceServices.
 */
package app.protocol.model;

import com.onesignal.SkipHelper;
import java.util.Objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import core.HashBuilder;
import protocol.FieldTag;
import protocol.ListInfo;
import protocol.ProtoWriter;
import rpc.ConfigurationException;

/** A device with its services: {1: DeviceInfo device, 2: list<Description> services}. */
public final class DeviceServices implements Serializable {
    public static final FieldTag DEVICE_FIELD = new FieldTag((byte) 12, (short) 1);
    public static final FieldTag SERVICES_FIELD = new FieldTag((byte) 15, (short) 2);

    public DeviceInfo deviceInfo;
    public List<Description> services;

    public DeviceServices() {
    }

    public DeviceServices(DeviceInfo deviceInfo, List<Description> services) {
        this.deviceInfo = deviceInfo;
        this.services = services;
    }

    /** Reads fields until the stop marker; unknown ids and unexpected types are skipped. */
    public final void read(ProtoWriter in) throws ConfigurationException, java.io.IOException {
        in.readStructBegin();
        while (true) {
            FieldTag field = in.readFieldBegin();
            if (field.type == 0) {
                break;
            }
            if (field.id == 1 && field.type == 12) {
                // A fresh DeviceInfo each time, so a repeated field 1 replaces the earlier one.
                this.deviceInfo = new DeviceInfo();
                this.deviceInfo.read(in);
            } else if (field.id == 2 && field.type == 15) {
                ListInfo list = in.readListBegin();
                // A zero-length list gives an empty list, not null, which keeps it distinct from
                // an absent field.
                this.services = new ArrayList<>(list.size);
                for (int i = 0; i < list.size; i++) {
                    Description description = new Description();
                    description.read(in);
                    this.services.add(description);
                }
                in.readListEnd();
            } else {
                SkipHelper.skip(in, field.type);
            }
            in.readFieldEnd();
        }
        in.readStructEnd();
    }

    /** Null fields are left out. */
    public final void write(ProtoWriter out) throws ConfigurationException {
        out.writeStructBegin();
        if (this.deviceInfo != null) {
            out.writeFieldBegin(DEVICE_FIELD);
            this.deviceInfo.write(out);
            out.writeFieldEnd();
        }
        if (this.services != null) {
            out.writeFieldBegin(SERVICES_FIELD);
            // The count written up front must equal the elements that follow. Element type 12
            // matches the Description.read call for each element in read.
            out.writeListBegin(new ListInfo((byte) 12, this.services.size()));
            for (Description description : this.services) {
                description.write(out);
            }
            out.writeListEnd();
            out.writeFieldEnd();
        }
        // The stop field ends the struct for read's loop.
        out.writeFieldStop();
        out.writeStructEnd();
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof DeviceServices)) {
            return false;
        }
        DeviceServices other = (DeviceServices) o;
        // List equality is element-wise and order-sensitive, using Description.equals.
        return Objects.equals(this.deviceInfo, other.deviceInfo) && Objects.equals(this.services, other.services);
    }

    @Override
    public final int hashCode() {
        HashBuilder builder = new HashBuilder();
        // A presence flag is added before each field, keeping the hash consistent with equals for
        // null fields.
        builder.appendBoolean(this.deviceInfo != null);
        builder.appendObject(this.deviceInfo);
        builder.appendBoolean(this.services != null);
        builder.appendObject(this.services);
        return builder.hash;
    }

    @Override
    public final String toString() {
        return "DeviceServices(device:" + this.deviceInfo + ", services:" + this.services + ")";
    }
}
