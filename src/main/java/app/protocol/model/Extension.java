/*
 * Holds a device record, a callback description and two optional strings, and moves them to and
 * from a tagged-field stream. read decodes fields by numeric id until the stream's stop marker.
 * write emits only the non-null fields, using the static FieldTag descriptors, and ends with a
 * stop marker, so output from write can be fed back through read. equals, hashCode and the copy
 * constructor all treat null as "absent" and handle the four fields in one fixed order: device,
 * callbackService, commChannelId, connInfo.
 */
package app.protocol.model;

import core.HashBuilder;
import rpc.ConfigurationException;
import protocol.FieldTag;
import protocol.ProtoWriter;
import com.onesignal.SkipHelper;

import java.io.IOException;
import java.io.Serializable;

public final class Extension implements Serializable  {

    /**
     * Sent as field id 2, a nested struct. A null value means absent, and write then leaves the
     * field out entirely.
     */
    public Description callbackService;

    @Override
    public final int hashCode() {
        // For each field in the fixed order, a presence flag goes in first and the value only when
        // present. A null field and a set field therefore change the hash differently, and
        // reordering these blocks changes every hash value.
        var hashBuilder = new HashBuilder();
        boolean isSetDevice = device != null;
        hashBuilder.appendBoolean(isSetDevice);
        if (isSetDevice) {
            hashBuilder.appendObject(device);
        }
        boolean isSetCallback = callbackService != null;
        hashBuilder.appendBoolean(isSetCallback);
        if (isSetCallback) {
            hashBuilder.appendObject(callbackService);
        }
        boolean isSetCommChannelId = commChannelId != null;
        hashBuilder.appendBoolean(isSetCommChannelId);
        if (isSetCommChannelId) {
            hashBuilder.appendObject(commChannelId);
        }
        boolean isSetConnInfo = connInfo != null;
        hashBuilder.appendBoolean(isSetConnInfo);
        if (isSetConnInfo) {
            hashBuilder.appendObject(connInfo);
        }
        return hashBuilder.hash;
    }

    /**
     * Each descriptor pairs a wire type with a field id. The ids 1 to 4 and the types 12 and 11
     * must match the case labels and type checks in read, or written fields are skipped on
     * reading.
     */
    public static final FieldTag DEVICE_FIELD_DESC = new FieldTag((byte) 12, (short) 1);
    public static final FieldTag CALLBACK_FIELD_DESC = new FieldTag((byte) 12, (short) 2);
    public static final FieldTag COMM_CHANNEL_ID_FIELD_DESC = new FieldTag((byte) 11, (short) 3);
    public static final FieldTag CONN_INFO_FIELD_DESC = new FieldTag((byte) 11, (short) 4);

    public DeviceInfo device;
    public String commChannelId;
    public String connInfo;

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public Extension(Extension other) {
        // Nested DeviceInfo and Description values are rebuilt through their own copy
        // constructors, so later changes to other do not reach this copy. The two strings are
        // shared, since String is immutable. Fields that are null in other stay null here, and a
        // null other throws on the first access.
        if (other.device != null) {
            this.device = new DeviceInfo(other.device);
        }
        if (other.callbackService != null) {
            this.callbackService = new Description(other.callbackService);
        }
        if (other.commChannelId != null) {
            this.commChannelId = other.commChannelId;
        }
        if (other.connInfo != null) {
            this.connInfo = other.connInfo;
        }
    }

    public Extension() {
    }

    public Extension(Description callback, DeviceInfo device) {
        // The no-argument constructor sets nothing, so commChannelId and connInfo start null and
        // write will omit them.
        this();
        this.device = device;
        this.callbackService = callback;
    }

    /**
     * Each field passes when both sides are null and fails when only one side is null. When both
     * are set, the values are compared with equalsDevice, fieldsEqual or String.equals. For
     * example, this.connInfo null against that.connInfo "x" returns false at the connInfo block.
     */
    public final boolean equalsFields(Extension that) {
        if (that == null)
            return false;

        boolean thisPresent_device = this.device != null;
        boolean thatPresent_device = that.device != null;
        if (thisPresent_device || thatPresent_device) {
            if (!(thisPresent_device && thatPresent_device))
                return false;
            if (!this.device.equalsDevice(that.device))
                return false;
        }

        boolean thisPresent_callback = this.callbackService != null;
        boolean thatPresent_callback = that.callbackService != null;
        if (thisPresent_callback || thatPresent_callback) {
            if (!(thisPresent_callback && thatPresent_callback))
                return false;
            if (!this.callbackService.fieldsEqual(that.callbackService))
                return false;
        }

        boolean thisPresent_commChannelId = this.commChannelId != null;
        boolean thatPresent_commChannelId = that.commChannelId != null;
        if (thisPresent_commChannelId || thatPresent_commChannelId) {
            if (!(thisPresent_commChannelId && thatPresent_commChannelId))
                return false;
            if (!this.commChannelId.equals(that.commChannelId))
                return false;
        }

        boolean thisPresent_connInfo = this.connInfo != null;
        boolean thatPresent_connInfo = that.connInfo != null;
        if (thisPresent_connInfo || thatPresent_connInfo) {
            if (!(thisPresent_connInfo && thatPresent_connInfo))
                return false;
            if (!this.connInfo.equals(that.connInfo))
                return false;
        }

        return true;
    }

    /**
     * Fields absent from the stream keep whatever value this instance already had, so reading into
     * a reused object can leave old values in place. A nested struct is read by creating a fresh
     * object, whose own read consumes the struct up to its stop marker.
     */
    public final void read(ProtoWriter iprot) throws ConfigurationException, IOException {
        iprot.readStructBegin();
        while (true) {
            FieldTag field = iprot.readFieldBegin();
            // type 0 ends the struct; 12 is a nested struct, 11 a string
            if (field.type == 0) {
                break;
            }
            switch (field.id) {
                case 1:
                    if (field.type == 12) {
                        this.device = new DeviceInfo();
                        this.device.read(iprot);
                    } else {
                        // A known id with an unexpected type goes to SkipHelper.skip and the field is left
                        // unchanged, as for an unknown id.
                        SkipHelper.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == 12) {
                        this.callbackService = new Description();
                        this.callbackService.read(iprot);
                    } else {
                        SkipHelper.skip(iprot, field.type);
                    }
                    break;
                case 3:
                    if (field.type == 11) {
                        this.commChannelId = iprot.readString();
                    } else {
                        SkipHelper.skip(iprot, field.type);
                    }
                    break;
                case 4:
                    if (field.type == 11) {
                        this.connInfo = iprot.readString();
                    } else {
                        SkipHelper.skip(iprot, field.type);
                    }
                    break;
                default:
                    SkipHelper.skip(iprot, field.type);
                    break;
            }
            // Called for every field except the stop marker, including skipped ones, so each
            // readFieldBegin has a matching end.
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    /**
     * Null fields produce no bytes at all, and a reader leaves such fields untouched. Present
     * fields go out in id order 1 to 4.
     */
    public final void write(ProtoWriter oprot) throws ConfigurationException {
        oprot.writeStructBegin();
        if (this.device != null) {
            oprot.writeFieldBegin(DEVICE_FIELD_DESC);
            this.device.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.callbackService != null) {
            oprot.writeFieldBegin(CALLBACK_FIELD_DESC);
            this.callbackService.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.commChannelId != null) {
            oprot.writeFieldBegin(COMM_CHANNEL_ID_FIELD_DESC);
            oprot.writeString(this.commChannelId);
            oprot.writeFieldEnd();
        }
        if (this.connInfo != null) {
            oprot.writeFieldBegin(CONN_INFO_FIELD_DESC);
            oprot.writeString(this.connInfo);
            oprot.writeFieldEnd();
        }
        // Writes the type-0 marker on which read's loop breaks. Without it, a reader would run
        // past the end of this struct.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public final boolean equals(Object that) {
        if (that == null)
            return false;
        // The class is final, so instanceof matches only Extension itself, and field comparison
        // goes through equalsFields.
        if (that instanceof Extension)
            return this.equalsFields((Extension) that);
        return false;
    }

    @Override
    public final String toString() {
        // device and callbackService are always printed, as "null" when absent, while the two
        // strings appear only when set. For example, with only device null and commChannelId "c",
        // the result is "DeviceCallback(device:null, callbackService:<value>, commChannelId:c)".
        StringBuffer ret = new StringBuffer("DeviceCallback(");
        ret.append("device:");
        if (this.device == null) {
            ret.append("null");
        } else {
            ret.append(this.device);
        }
        ret.append(", ");
        ret.append("callbackService:");
        if (this.callbackService == null) {
            ret.append("null");
        } else {
            ret.append(this.callbackService);
        }

        if (this.commChannelId != null) {
            ret.append(", ");
            ret.append("commChannelId:");
            if (this.commChannelId == null) {
                ret.append("null");
            } else {
                ret.append(this.commChannelId);
            }
        }

        if (this.connInfo != null) {
            ret.append(", ");
            ret.append("connInfo:");
            if (this.connInfo == null) {
                ret.append("null");
            } else {
                ret.append(this.connInfo);
            }
        }

        ret.append(")");
        return ret.toString();
    }
}
