/*
 * Wraps one optional list of Description records and serializes it through a ProtoWriter as a
 * struct with a single list field, id 1, handing each element to Description's own read and write.
 * A null list is treated as absent: it is not written, and it compares and hashes differently from
 * an empty list. read builds a new ArrayList whenever the field arrives, so an encoded empty list
 * comes back empty, not null.
 */
package app.protocol.model;

import rpc.ConfigurationException;
import core.HashBuilder;
import protocol.FieldTag;
import protocol.ListInfo;
import protocol.ProtoWriter;
import com.onesignal.SkipHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class DescriptionList implements Serializable {
	public DescriptionList() {
	}
	public List<Description> services;
	public final static FieldTag SERVICES_FIELD_DESC = new FieldTag((byte) 15, (short) 1);

	@Override
	public final boolean equals(Object that) {
		boolean result = false;
		if (that == null)
			return result;
		if (that instanceof DescriptionList) {
			DescriptionList other = (DescriptionList) that;
			boolean this_present_services = this.services != null;
			boolean that_present_services = other.services != null;
			// List.equals compares elements in order through Description.equals, so the same
			// services in a different order are unequal.
			if ((!this_present_services && !that_present_services) || (this_present_services && that_present_services && this.services.equals(other.services))) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public final int hashCode() {
		HashBuilder builder = new HashBuilder();
		boolean present_services = this.services != null;
		builder.appendBoolean(present_services);
		if (present_services) builder.appendObject(services);
		return builder.hash;
	}


	@SuppressWarnings("unchecked")
	public final void read(ProtoWriter oprot) throws ConfigurationException, IOException {
		FieldTag field;
		oprot.readStructBegin();
		while (true) {
			field = oprot.readFieldBegin();
			if (field.type == (byte) 0) {
				break;
			}
			switch (field.id) {
			case 1:
				if (field.type == (byte) 15) {
					{
						ListInfo listInfo = oprot.readListBegin();
						// A new list replaces any earlier one, so a repeated field id keeps only
						// the last list; listInfo.size sets how many Description structs are read,
						// and zero leaves the list empty.
						this.services = (List<Description>) new ArrayList();
						for (int i = 0; (i < listInfo.size); ++i) {
							Description element;
							element = (Description) new Description();
							element.read(oprot);
							this.services.add(element);
						}
						oprot.readListEnd();
					}
				} else {
					SkipHelper.skip(oprot, field.type);
				}
				break;
			default:
				SkipHelper.skip(oprot, field.type);
			}
			oprot.readFieldEnd();
		}
		oprot.readStructEnd();
	}

	public final void write(ProtoWriter oprot) throws ConfigurationException {
		DescriptionList struct = this;
		oprot.writeStructBegin();
		if (struct.services != null) {
			oprot.writeFieldBegin(SERVICES_FIELD_DESC);
			// Element type 12 is the same code DescriptionFilter uses for its nested DeviceInfo
			// struct. The size is taken before the loop, and every element must be non-null
			// because each one is written directly.
			oprot.writeListBegin(new ListInfo((byte) 12, services.size()));
			for (Description service : services) {
				service.write(oprot);
			}
			oprot.writeListEnd();
			oprot.writeFieldEnd();
		}
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer("DescriptionList(");
		boolean first = true;
		sb.append("services:");
		if (this.services == null) {
			sb.append("null");
		} else {
			sb.append(this.services);
		}
		first = false;
		sb.append(")");
		return sb.toString();
	}
}
