/*
 * Holds an optional sid string, an optional DeviceInfo and an optional unavailable flag, and moves
 * them through a ProtoWriter as a tagged struct. write emits each present field under its FieldTag
 * constant, and read walks incoming fields by id until one of type 0 arrives. A field counts as
 * absent when its reference is null or, for unavailable, when __isset_vector[0] is false. Absent
 * fields are not written, and they hash and compare as absent. Assigning unavailable without
 * setting that flag leaves the value ignored by write, equals, hashCode and toString.
 */
package app.protocol.model;

import rpc.ConfigurationException;
import core.HashBuilder;
import protocol.FieldTag;
import protocol.ProtoWriter;
import com.onesignal.SkipHelper;

import java.io.IOException;
import java.io.Serializable;

public class DescriptionFilter implements Serializable {
	public DescriptionFilter() {
	}
	/**
	 * Leaves unavailable unset, so a filter built here carries only sid and device until
	 * __isset_vector[0] is also set.
	 */
	public DescriptionFilter(DeviceInfo device, String sid) {
		this();
		this.sid = sid;
		this.device = device;
	}
	
	public String sid;
	public DeviceInfo device;
	public boolean unavailable;
	// Tracks whether "unavailable" has been set
	public final boolean[] __isset_vector = new boolean[1];
	
	/**
	 * Each tag pairs a wire type code with a field id; read checks incoming fields against these
	 * same codes, 11, 12 and 2, before reading a value.
	 */
	public final static FieldTag SID_FIELD_DESC = new FieldTag((byte) 11, (short) 1);
	public final static FieldTag DEVICE_FIELD_DESC = new FieldTag((byte) 12, (short) 2);
	public final static FieldTag UNAVAILABLE_FIELD_DESC = new FieldTag((byte) 2, (short) 3);

	@Override
	public final boolean equals(Object that) {
		boolean result = false;
		if (that == null)
			return result;
		if (that instanceof DescriptionFilter) {
			DescriptionFilter other = (DescriptionFilter) that;
			boolean this_present_sid = this.sid != null;
			boolean that_present_sid = other.sid != null;
			if ((!this_present_sid && !that_present_sid) || (this_present_sid && that_present_sid && this.sid.equals(other.sid))) {
				boolean this_present_device = this.device != null;
				boolean that_present_device = other.device != null;
				if ((!this_present_device && !that_present_device) || (this_present_device && that_present_device && this.device.equalsDevice(other.device))) {
					// A filter holding unavailable=false with its flag set is not equal to one
					// whose flag is clear, even though both fields read false.
					boolean this_present_unavailable = this.__isset_vector[0];
					boolean that_present_unavailable = other.__isset_vector[0];
					if ((!this_present_unavailable && !that_present_unavailable) || (this_present_unavailable && that_present_unavailable && this.unavailable == other.unavailable)) {
						result = true;
					}
				}
			}
		}
		return result;
	}

	@Override
	public final int hashCode() {
		HashBuilder builder = new HashBuilder();
		boolean present_sid = this.sid != null;
		// The presence flag goes in before the value, so an absent field and a present one hash
		// differently.
		builder.appendBoolean(present_sid);
		if (present_sid) builder.appendObject(sid);
		boolean present_device = this.device != null;
		builder.appendBoolean(present_device);
		if (present_device) builder.appendObject(device);
		boolean present_unavailable = this.__isset_vector[0];
		builder.appendBoolean(present_unavailable);
		if (present_unavailable) builder.appendBoolean(unavailable);
		return builder.hash;
	}


	public final void read(ProtoWriter oprot) throws ConfigurationException, IOException {
		FieldTag field;
		oprot.readStructBegin();
		while (true) {
			field = oprot.readFieldBegin();
			// Type 0 ends the field list; fields may arrive in any order, and a repeated id
			// overwrites the earlier value.
			if (field.type == (byte) 0) {
				break;
			}
			switch (field.id) {
			case 1:
				// An unknown id, or a known id whose type does not match, goes to SkipHelper.skip and is
				// not assigned.
				if (field.type == (byte) 11) {
					this.sid = oprot.readString();
				} else {
					SkipHelper.skip(oprot, field.type);
				}
				break;
			case 2:
				if (field.type == (byte) 12) {
					// A fresh DeviceInfo consumes the nested struct from the same stream, so its
					// read must stop exactly at its own end for this loop to resume at the next
					// field.
					this.device = (DeviceInfo) new DeviceInfo();
					this.device.read(oprot);
				} else {
					SkipHelper.skip(oprot, field.type);
				}
				break;
			case 3:
				if (field.type == (byte) 2) {
					this.unavailable = oprot.readBool();
					this.__isset_vector[0] = true;
				} else {
					SkipHelper.skip(oprot, field.type);
				}
				break;
			default:
				SkipHelper.skip(oprot, field.type);
			}
			// Runs for skipped fields too, keeping every readFieldBegin paired with a
			// readFieldEnd.
			oprot.readFieldEnd();
		}
		oprot.readStructEnd();
	}


	public final void write(ProtoWriter oprot) throws ConfigurationException {
		oprot.writeStructBegin();
		if (this.sid != null) {
			oprot.writeFieldBegin(SID_FIELD_DESC);
			oprot.writeString(this.sid);
			oprot.writeFieldEnd();
		}
		if (this.device != null) {
			oprot.writeFieldBegin(DEVICE_FIELD_DESC);
			this.device.write(oprot);
			oprot.writeFieldEnd();
		}
		if (this.__isset_vector[0]) {
			oprot.writeFieldBegin(UNAVAILABLE_FIELD_DESC);
			oprot.writeBool(this.unavailable);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer("DescriptionFilter(");
		boolean first = true;
		sb.append("sid:");
		if (this.sid == null) {
			sb.append("null");
		} else {
			sb.append(this.sid);
		}
		first = false;
		// sid and device always print, as null when absent, while unavailable appears only when
		// flagged, giving for example DescriptionFilter(sid:x, device:null).
		if (!first) sb.append(", ");
		sb.append("device:");
		if (this.device == null) {
			sb.append("null");
		} else {
			sb.append(this.device);
		}
		first = false;
		if (this.__isset_vector[0]) {
			if (!first) sb.append(", ");
			sb.append("unavailable:");
			sb.append(this.unavailable);
			first = false;
		}
		sb.append(")");
		return sb.toString();
	}
}
