/*
 * Holds four optional strings and two optional int ports, with a struct read and write for the
 * message protocol. A string counts as present when it is non-null. The ports cannot be null, so
 * setFlags records whether each was set, and equals, hashCode, write and toString consult those
 * flags rather than the port values. read fills the ports through the setters so incoming ports
 * get their flags, and the copy constructor carries the flags over with the values.
 */
package app.protocol.model;

import com.onesignal.SkipHelper;
import java.io.Serializable;

public final class Route implements Serializable {
    /**
     * Type 11 for the four strings, read with readString, and type 8 for the ports, read with
     * readI32; ids run 1 to 6 in declaration order, which read and write both rely on.
     */
    public static final protocol.FieldTag hardwareAddrField = new protocol.FieldTag((byte) 11, (short) 1);
    public static final protocol.FieldTag ipv4Field = new protocol.FieldTag((byte) 11, (short) 2);
    public static final protocol.FieldTag ipv6Field = new protocol.FieldTag((byte) 11, (short) 3);
    public static final protocol.FieldTag uriField = new protocol.FieldTag((byte) 11, (short) 4);
    public static final protocol.FieldTag unsecurePortField = new protocol.FieldTag((byte) 8, (short) 5);
    public static final protocol.FieldTag securePortField = new protocol.FieldTag((byte) 8, (short) 6);

    public String hardwareAddr;
    public String ipv4;
    public String ipv6;
    public String uri;
    public int unsecurePort;
    public int securePort;

    /**
     * Strings are compared by presence and then by String.equals, ports only when a flag is set.
     * Example: two routes with unsecurePort 0, one set through setUnsecurePort(0) and one
     * untouched, are unequal, while two untouched routes with different port values are equal.
     */
    @Override
    public final boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (!(object instanceof Route)) {
            return false;
        }
        Route other = (Route) object;

        boolean thisPresent = this.hardwareAddr != null;
        boolean otherPresent = other.hardwareAddr != null;
        if (thisPresent || otherPresent) {
            if (thisPresent != otherPresent) {
                return false;
            }
            if (!this.hardwareAddr.equals(other.hardwareAddr)) {
                return false;
            }
        }

        thisPresent = this.ipv4 != null;
        otherPresent = other.ipv4 != null;
        if (thisPresent || otherPresent) {
            if (thisPresent != otherPresent) {
                return false;
            }
            if (!this.ipv4.equals(other.ipv4)) {
                return false;
            }
        }

        thisPresent = this.ipv6 != null;
        otherPresent = other.ipv6 != null;
        if (thisPresent || otherPresent) {
            if (thisPresent != otherPresent) {
                return false;
            }
            if (!this.ipv6.equals(other.ipv6)) {
                return false;
            }
        }

        thisPresent = this.uri != null;
        otherPresent = other.uri != null;
        if (thisPresent || otherPresent) {
            if (thisPresent != otherPresent) {
                return false;
            }
            if (!this.uri.equals(other.uri)) {
                return false;
            }
        }

        // One flag set and the other unset is already unequal; the values are compared only when
        // both are set.
        thisPresent = this.setFlags[0];
        otherPresent = other.setFlags[0];
        if (thisPresent || otherPresent) {
            if (!thisPresent || !otherPresent) {
                return false;
            }
            if (this.unsecurePort != other.unsecurePort) {
                return false;
            }
        }

        thisPresent = this.setFlags[1];
        otherPresent = other.setFlags[1];
        if (thisPresent || otherPresent) {
            if (!thisPresent || !otherPresent) {
                return false;
            }
            if (this.securePort != other.securePort) {
                return false;
            }
        }

        return true;
    }

    /**
     * Index 0 tracks unsecurePort and index 1 securePort. Each instance owns its array, which the
     * copy constructor fills by System.arraycopy rather than sharing.
     */
    public final boolean[] setFlags = new boolean[2];

    public Route() {
    }

    /**
     * String references are shared, since Strings cannot change; ports and flags are copied, so a
     * later setter on either route leaves the other alone.
     */
    public Route(Route other) {
        System.arraycopy(other.setFlags, 0, this.setFlags, 0, other.setFlags.length);
        if (other.hardwareAddr != null) {
            this.hardwareAddr = other.hardwareAddr;
        }
        if (other.ipv4 != null) {
            this.ipv4 = other.ipv4;
        }
        if (other.ipv6 != null) {
            this.ipv6 = other.ipv6;
        }
        if (other.uri != null) {
            this.uri = other.uri;
        }
        this.unsecurePort = other.unsecurePort;
        this.securePort = other.securePort;
    }

    /**
     * Mirrors equals: a presence boolean is appended for each field and the value only when
     * present, so routes equal under equals feed the same sequence to HashBuilder. A port with its
     * flag unset contributes only false, whatever its value.
     */
    @Override
    public final int hashCode() {
        core.HashBuilder builder = new core.HashBuilder();

        boolean present = this.hardwareAddr != null;
        builder.appendBoolean(present);
        if (present) {
            builder.appendObject(this.hardwareAddr);
        }

        present = this.ipv4 != null;
        builder.appendBoolean(present);
        if (present) {
            builder.appendObject(this.ipv4);
        }

        present = this.ipv6 != null;
        builder.appendBoolean(present);
        if (present) {
            builder.appendObject(this.ipv6);
        }

        present = this.uri != null;
        builder.appendBoolean(present);
        if (present) {
            builder.appendObject(this.uri);
        }

        present = this.setFlags[0];
        builder.appendBoolean(present);
        if (present) {
            builder.appendInt(this.unsecurePort);
        }

        present = this.setFlags[1];
        builder.appendBoolean(present);
        if (present) {
            builder.appendInt(this.securePort);
        }

        return builder.hash;
    }

    /**
     * The setters are what turn a flag on; assigning the public port field directly leaves the
     * flag as it was, so write and equals ignore that value.
     */
    public final void setSecurePort(int securePort) {
        this.securePort = securePort;
        this.setFlags[1] = true;
    }

    public final void setUnsecurePort(int unsecurePort) {
        this.unsecurePort = unsecurePort;
        this.setFlags[0] = true;
    }

    /** Reads fields until the stop marker; unknown ids and unexpected types are skipped. */
    public final void read(protocol.ProtoWriter in) throws rpc.ConfigurationException {
        // read does not reset the object first: fields absent from the input keep their previous
        // values, and a repeated id overwrites the earlier one.
        in.readStructBegin();
        while (true) {
            protocol.FieldTag field = in.readFieldBegin();
            if (field.type == 0) {
                break;
            }
            // One range check covers the four string ids, and the inner chain maps id 1 to
            // hardwareAddr up to id 4 to uri. A string under id 5 or 6 fails the later type checks
            // and is skipped.
            if (field.type == 11 && field.id >= 1 && field.id <= 4) {
                String value = in.readString();
                if (field.id == 1) {
                    this.hardwareAddr = value;
                } else if (field.id == 2) {
                    this.ipv4 = value;
                } else if (field.id == 3) {
                    this.ipv6 = value;
                } else {
                    this.uri = value;
                }
            } else if (field.id == 5 && field.type == 8) {
                // Goes through the setter so the port's flag is set; otherwise write would drop
                // the port.
                setUnsecurePort(in.readI32());
            } else if (field.id == 6 && field.type == 8) {
                setSecurePort(in.readI32());
            } else {
                com.onesignal.SkipHelper.skip(in, field.type);
            }
            in.readFieldEnd();
        }
        in.readStructEnd();
    }

    /** Null strings and ports whose flag is unset are left out. */
    public final void write(protocol.ProtoWriter out) throws rpc.ConfigurationException {
        // Writes ids in ascending order and ends with its own stop field, so the output reads back
        // through read into an equal Route.
        out.writeStructBegin();
        // The two arrays are index-aligned: strings[i] is written under stringFields[i].
        protocol.FieldTag[] stringFields = {hardwareAddrField, ipv4Field, ipv6Field, uriField};
        String[] strings = {this.hardwareAddr, this.ipv4, this.ipv6, this.uri};
        for (int i = 0; i < strings.length; i++) {
            if (strings[i] != null) {
                out.writeFieldBegin(stringFields[i]);
                out.writeString(strings[i]);
                out.writeFieldEnd();
            }
        }
        if (this.setFlags[0]) {
            out.writeFieldBegin(unsecurePortField);
            out.writeI32(this.unsecurePort);
            out.writeFieldEnd();
        }
        if (this.setFlags[1]) {
            out.writeFieldBegin(securePortField);
            out.writeI32(this.securePort);
            out.writeFieldEnd();
        }
        out.writeFieldStop();
        out.writeStructEnd();
    }

    /**
     * Lists only present fields, separated by commas. Example: ipv4 "a" with securePort set to 8
     * gives Route(ipv4:a, securePort:8), and an empty route gives Route().
     */
    @Override
    public final String toString() {
        StringBuffer buff = new StringBuffer("Route(");
        boolean firstItem = true;

        if (this.hardwareAddr != null) {
            firstItem = false;
            buff.append("hardwareAddr:");
            if (this.hardwareAddr == null) {
                buff.append("null");
            } else {
                buff.append(this.hardwareAddr);
            }
        }
        if (this.ipv4 != null) {
            if (!firstItem) {
                buff.append(", ");
            }
            firstItem = false;
            buff.append("ipv4:");
            if (this.ipv4 == null) {
                buff.append("null");
            } else {
                buff.append(this.ipv4);
            }
        }
        if (this.ipv6 != null) {
            if (!firstItem) {
                buff.append(", ");
            }
            firstItem = false;
            buff.append("ipv6:");
            if (this.ipv6 == null) {
                buff.append("null");
            } else {
                buff.append(this.ipv6);
            }
        }
        if (this.uri != null) {
            if (!firstItem) {
                buff.append(", ");
            }
            firstItem = false;
            buff.append("uri:");
            if (this.uri == null) {
                buff.append("null");
            } else {
                buff.append(this.uri);
            }
        }
        if (this.setFlags[0]) {
            if (!firstItem) {
                buff.append(", ");
            }
            firstItem = false;
            buff.append("unsecurePort:");
            buff.append(this.unsecurePort);
        }
        if (this.setFlags[1]) {
            if (!firstItem) {
                buff.append(", ");
            }
            // Last entry, so firstItem needs no update.
            buff.append("securePort:");
            buff.append(this.securePort);
        }
        buff.append(")");
        return buff.toString();
    }
}
