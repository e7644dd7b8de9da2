/*
 * Converts a device's capability dictionary to and from a tagged struct on a ProtoWriter and
 * compares it by value. The version is an i16 whose presence is tracked in setFlags[0], because a
 * zero version cannot otherwise be told apart from one that was never sent. read sets that flag,
 * write emits the version only when it is set, and fieldsEqual, hashCode and toString all follow
 * the same presence rule.
 */
package app.protocol.model;

import com.onesignal.SkipHelper;
import java.util.Objects;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import core.HashBuilder;
import protocol.FieldTag;
import protocol.MapHeader;
import protocol.ProtoWriter;
import rpc.ConfigurationException;

/**
 * Versioned string dictionary of a device's capabilities: {1: i16 version, 2: map<string,string>
 * values}. setFlags[0] tells whether version is set.
 */
public final class Capabilities implements Serializable {
    public static final FieldTag VERSION_FIELD = new FieldTag((byte) 6, (short) 1);
    public static final FieldTag VALUES_FIELD = new FieldTag((byte) 13, (short) 2);

    public short version;
    public Map<String, String> values;
    public final boolean[] setFlags = new boolean[1];

    public Capabilities() {
    }

    public Capabilities(Capabilities other) {
        // Copies the presence flags, so an unset version stays unset. values gets a new HashMap,
        // so later puts on either object leave the other alone, and a null map stays null.
        System.arraycopy(other.setFlags, 0, this.setFlags, 0, other.setFlags.length);
        this.version = other.version;
        if (other.values != null) {
            this.values = new HashMap<>(other.values);
        }
    }

    public final void read(ProtoWriter in) throws ConfigurationException {
        in.readStructBegin();
        while (true) {
            FieldTag field = in.readFieldBegin();
            // Type 0 is the stop marker that ends the struct.
            if (field.type == 0) {
                break;
            }
            if (field.id == 1 && field.type == 6) {
                this.version = in.readI16();
                // Without the flag, write would leave the field out and equality would ignore it.
                this.setFlags[0] = true;
            } else if (field.id == 2 && field.type == 13) {
                MapHeader map = in.readMapBegin();
                // The map is presized to twice the entry count to limit rehashing. A key repeated
                // on the wire keeps its last value.
                this.values = new HashMap<>(map.size * 2);
                for (int i = 0; i < map.size; i++) {
                    String key = in.readString();
                    this.values.put(key, in.readString());
                }
                in.readMapEnd();
            } else {
                // Unknown ids, or known ids with the wrong type, are skipped, so fields from a
                // newer peer do not break reading.
                SkipHelper.skip(in, field.type);
            }
            in.readFieldEnd();
        }
        in.readStructEnd();
    }

    public final void write(ProtoWriter out) throws ConfigurationException {
        out.writeStructBegin();
        if (this.setFlags[0]) {
            out.writeFieldBegin(VERSION_FIELD);
            out.writeI16(this.version);
            out.writeFieldEnd();
        }
        if (this.values != null) {
            out.writeFieldBegin(VALUES_FIELD);
            // Key and value types are both 11 (string), matching the readString pairs in read.
            out.writeMapBegin(new MapHeader((byte) 11, (byte) 11, this.values.size()));
            for (Map.Entry<String, String> entry : this.values.entrySet()) {
                out.writeString(entry.getKey());
                out.writeString(entry.getValue());
            }
            out.writeMapEnd();
            out.writeFieldEnd();
        }
        // The stop field is required, because read loops until it sees type 0.
        out.writeFieldStop();
        out.writeStructEnd();
    }

    /** version counts only when set on both sides; values compare by map equality. */
    public final boolean fieldsEqual(Capabilities other) {
        if (other == null) {
            return false;
        }
        // version is compared only when both flags are set. Two unset objects with different
        // leftover versions therefore compare equal.
        if (this.setFlags[0] != other.setFlags[0] || (this.setFlags[0] && this.version != other.version)) {
            return false;
        }
        return Objects.equals(this.values, other.values);
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof Capabilities && fieldsEqual((Capabilities) o);
    }

    @Override
    public final int hashCode() {
        HashBuilder builder = new HashBuilder();
        // The hash mirrors fieldsEqual: version goes in only when set, so equal objects hash
        // alike.
        builder.appendBoolean(this.setFlags[0]);
        if (this.setFlags[0]) {
            builder.appendInt(this.version);
        }
        builder.appendBoolean(this.values != null);
        if (this.values != null) {
            builder.appendObject(this.values);
        }
        return builder.hash;
    }

    @Override
    public final String toString() {
        return "Dictionary(version:" + (this.setFlags[0] ? String.valueOf(this.version) : "unset") + ", entries:" + this.values + ")";
    }
}
