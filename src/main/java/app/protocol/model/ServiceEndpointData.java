/*
 * Holds one service endpoint: a DeviceInfo, a Description and a list of channel id strings, any of
 * which may be null to mean absent. The static FieldTag constants pair each field with its wire
 * type byte and field id, and ServiceRpc uses them when it writes an endpoint. Equality, hashing
 * and toString treat null as a distinct absent state rather than an error, so two instances are
 * equal only when the same fields are present and those present match.
 */
package app.protocol.model;

import core.HashBuilder;
import protocol.FieldTag;

import java.io.Serializable;
import java.util.List;

public final class ServiceEndpointData
        implements Serializable {

    public ServiceEndpointData() {
    }

    /**
     * Stores the given references as they are, so later changes to the passed list are seen
     * through channelIds.
     */
    public ServiceEndpointData(DeviceInfo device, Description serviceDescription, List<String> channelIds) {
        this();
        this.device = device;
        this.serviceDescription = serviceDescription;
        this.channelIds = channelIds;
    }

    // DeviceInfo
    public DeviceInfo device;

    /**
     * ServiceRpc writes this tag and then the device's own write output; the description and
     * channel list follow under ids 2 and 3.
     */
    public static final FieldTag deviceField = new FieldTag(
            (byte) 12, (short) 1
    );


    // Description
    public Description serviceDescription;

    public static final FieldTag serviceDescriptionField = new FieldTag(
            (byte) 12, (short) 2
    );


    // list<string>
    public List<String> channelIds;

    /**
     * Type 15 is the same byte ServiceUpdateRequest checks before readListBegin; ServiceRpc
     * follows this tag with a list header whose elements are strings.
     */
    public static final FieldTag channelIdsField = new FieldTag(
            (byte) 15, (short) 3
    );


    @Override
    public boolean equals(Object that) {
        if (that == null) return false;

        // The class is final, so instanceof admits only ServiceEndpointData itself, and the
        // comparison then goes field by field in FieldsEqual.
        if (that instanceof ServiceEndpointData) return FieldsEqual(this, (ServiceEndpointData) that);
        return false;
    }

    private static boolean FieldsEqual(ServiceEndpointData a, ServiceEndpointData b) {
        boolean this_present_device = a.device != null;
        boolean that_present_device = b.device != null;
        // Both null counts as equal and skips the comparison, exactly one null returns false, and
        // otherwise DeviceInfo.equalsDevice decides; the two blocks below follow the same rule
        // with their own comparisons.
        if (this_present_device || that_present_device) {
            if (!(this_present_device && that_present_device))
                return false;
            if (!a.device.equalsDevice(b.device))
                return false;
        }

        boolean this_present_serviceDescription = a.serviceDescription != null;
        boolean that_present_serviceDescription = b.serviceDescription != null;
        if (this_present_serviceDescription || that_present_serviceDescription) {
            if (!(this_present_serviceDescription && that_present_serviceDescription))
                return false;
            if (!a.serviceDescription.fieldsEqual(b.serviceDescription))
                return false;
        }

        boolean this_present_channelIds = a.channelIds != null;
        boolean that_present_channelIds = b.channelIds != null;
        if (this_present_channelIds || that_present_channelIds) {
            if (!(this_present_channelIds && that_present_channelIds))
                return false;
            // The lists compare with List.equals, so order matters: [a, b] and [b, a] are not
            // equal.
            if (!a.channelIds.equals(b.channelIds))
                return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        HashBuilder builder = new HashBuilder();
        boolean present_device = device != null;
        // Each field adds a presence flag and then, only when present, its value, so null fields
        // still feed the hash.
        builder.appendBoolean(present_device);
        if (present_device)
            builder.appendObject(device);
        boolean present_serviceDescription = serviceDescription != null;
        builder.appendBoolean(present_serviceDescription);
        if (present_serviceDescription)
            builder.appendObject(serviceDescription);
        boolean present_channelIds = channelIds != null;
        builder.appendBoolean(present_channelIds);
        if (present_channelIds)
            builder.appendObject(channelIds);
        return builder.hash;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Every field is printed, with the literal null for absent ones; an empty instance prints
        // ServiceEndpointData(device:null, serviceDescription:null, channelIds:null).
        buffer.append("ServiceEndpointData(");
        buffer.append("device:");
        if (device == null)
            buffer.append("null");
        else
            buffer.append(device);
        buffer.append(", ");
        buffer.append("serviceDescription:");
        if (serviceDescription == null)
            buffer.append("null");
        else
            buffer.append(serviceDescription);
        buffer.append(", ");
        buffer.append("channelIds:");
        if (channelIds == null)
            buffer.append("null");
        else
            buffer.append(channelIds);
        buffer.append(")");
        return buffer.toString();
    }

}
