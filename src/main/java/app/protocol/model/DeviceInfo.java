/*
 * Holds a device record of string, integer, nested struct and map fields, and converts it to and
 * from a tagged-field stream through ProtoWriter. read() takes fields in any order until it meets
 * a field of type 0. It matches each field by id and skips any with a wrong type or unknown id.
 * write() emits fields 1 to 9 in id order, leaving out null references and an unflagged
 * extProtocolVersion. setFlags records whether the two int fields were given; read() and the
 * setters set it, and write, equalsDevice, hashCode and toString use its second entry to decide
 * whether extProtocolVersion counts as present.
 */
package app.protocol.model;

import com.onesignal.SkipHelper;

import rpc.ConfigurationException;
import core.HashBuilder;
import protocol.FieldTag;
import protocol.MapHeader;
import protocol.ProtoWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Device description that is read and written as a sequence of tagged fields.
 */
public final class DeviceInfo implements Serializable {

  /**
   * Each tag pairs a type code with the id that read() switches on; the codes match read()'s
   * checks: 11 is read as a string, 8 as an i32, 12 as a nested struct and 13 as a map.
   */
  public static final FieldTag FRIENDLY_NAME_FIELD = new FieldTag((byte) 11, (short) 1);
  public static final FieldTag UUID_FIELD = new FieldTag((byte) 11, (short) 2);
  public static final FieldTag DEVICE_TYPE_FIELD = new FieldTag((byte) 8, (short) 3);
  public static final FieldTag EX_INFO_FIELD = new FieldTag((byte) 12, (short) 4);
  public static final FieldTag ROUTES_FIELD = new FieldTag((byte) 13, (short) 5);
  public static final FieldTag ACCOUNT_HINT_FIELD = new FieldTag((byte) 11, (short) 6);
  public static final FieldTag FAMILY_HINT_FIELD = new FieldTag((byte) 11, (short) 7);
  public static final FieldTag CDS_ID_FIELD = new FieldTag((byte) 11, (short) 8);
  public static final FieldTag EXT_PROTOCOL_VERSION_FIELD = new FieldTag((byte) 8, (short) 9);

  /**
   * A null reference field means the field is absent: write() omits it and equality and hashing
   * treat it as missing.
   */
  public String friendlyName;
  public String uuid;
  public int deviceType;
  public ExtendedInfo exInfo;
  /**
   * Keyed by route name; addRoute creates it lazily, so it may be null or empty.
   */
  public Map<String, Route> routes;
  public String accountHint;
  public String familyHint;
  public String cdsId;
  public int extProtocolVersion;

  // [0]: deviceType set, [1]: extProtocolVersion set
  public final boolean[] setFlags = new boolean[2];

  /**
   * The stream must sit at a struct start. A known id with an unexpected type is skipped, so the
   * field keeps its earlier value. A repeated id overwrites the earlier value, so the last one
   * wins.
   */
  public final void read(final ProtoWriter io) throws ConfigurationException, IOException {
    io.readStructBegin();
    while (true) {
      FieldTag fieldTag = io.readFieldBegin();
      // Type 0 ends the field list; it is tested before the id so the terminator never reaches the
      // switch.
      if (fieldTag.type == 0) {
        break;
      }
      switch (fieldTag.id) {
        case 1:
          if (fieldTag.type == 11) {
            this.friendlyName = io.readString();
            break;
          }
          SkipHelper.skip(io, fieldTag.type);
          break;
        case 2:
          if (fieldTag.type == 11) {
            this.uuid = io.readString();
            break;
          }
          SkipHelper.skip(io, fieldTag.type);
          break;
        case 3:
          if (fieldTag.type == 8) {
            this.deviceType = io.readI32();
            // Marks deviceType as received, which tells a real value apart from the default 0.
            this.setFlags[0] = true;
            break;
          }
          SkipHelper.skip(io, fieldTag.type);
          break;
        case 4:
          if (fieldTag.type == 12) {
            // A fresh ExtendedInfo is built for each occurrence and replaces any earlier one
            // instead of merging into it.
            this.exInfo = new ExtendedInfo();
            this.exInfo.read(io);
            break;
          }
          SkipHelper.skip(io, fieldTag.type);
          break;
        case 5:
          if (fieldTag.type == 13) {
            MapHeader mapHeader = io.readMapBegin();
            // Capacity is twice the announced count, so 3 entries start with capacity 6. A count
            // of 0 still gives a non-null empty map, which write() later emits as an empty map
            // field.
            this.routes = new HashMap(mapHeader.size * 2);
            for (int i = 0; i < mapHeader.size; i++) {
              String key = io.readString();
              Route val = new Route();
              val.read(io);
              // A key repeated in the stream replaces the earlier entry, so the map can hold fewer
              // than mapHeader.size entries.
              this.routes.put(key, val);
            }
            io.readMapEnd();
            break;
          }
          SkipHelper.skip(io, fieldTag.type);
          break;
        case 6:
          if (fieldTag.type == 11) {
            this.accountHint = io.readString();
            break;
          }
          SkipHelper.skip(io, fieldTag.type);
          break;
        case 7:
          if (fieldTag.type == 11) {
            this.familyHint = io.readString();
            break;
          }
          SkipHelper.skip(io, fieldTag.type);
          break;
        case 8:
          if (fieldTag.type == 11) {
            this.cdsId = io.readString();
            break;
          }
          SkipHelper.skip(io, fieldTag.type);
          break;
        case 9:
          if (fieldTag.type == 8) {
            this.extProtocolVersion = io.readI32();
            // Without this flag write() would drop the value just read.
            this.setFlags[1] = true;
            break;
          }
          SkipHelper.skip(io, fieldTag.type);
          break;
        default:
          // Unknown ids are skipped by their type, so streams that carry extra fields still parse.
          SkipHelper.skip(io, fieldTag.type);
          break;
      }
      // Runs after every field, skipped ones included, so each readFieldBegin is paired with an
      // end.
      io.readFieldEnd();
    }
    io.readStructEnd();
  }

  /**
   * deviceType is written unconditionally, even when setFlags[0] is false, so a fresh instance
   * still emits deviceType 0.
   */
  public final void write(final ProtoWriter io) throws ConfigurationException {
    io.writeStructBegin();
    if (this.friendlyName != null) {
      io.writeFieldBegin(FRIENDLY_NAME_FIELD);
      io.writeString(this.friendlyName);
      io.writeFieldEnd();
    }
    if (this.uuid != null) {
      io.writeFieldBegin(UUID_FIELD);
      io.writeString(this.uuid);
      io.writeFieldEnd();
    }
    io.writeFieldBegin(DEVICE_TYPE_FIELD);
    io.writeI32(this.deviceType);
    io.writeFieldEnd();
    if (this.exInfo != null) {
      io.writeFieldBegin(EX_INFO_FIELD);
      this.exInfo.write(io);
      io.writeFieldEnd();
    }
    if (this.routes != null) {
      io.writeFieldBegin(ROUTES_FIELD);
      // The header pairs key code 11 with value code 12, the same codes read() handles as strings
      // and nested structs. The size is taken before the loop, so it must equal the number of
      // entries written.
      io.writeMapBegin(new MapHeader((byte) 11, (byte) 12, this
              .routes.size()));
      for (Map.Entry<String, Route> entry : this.routes.entrySet()) {
        io.writeString(entry.getKey());
        entry.getValue().write(io);
      }
      io.writeMapEnd();
      io.writeFieldEnd();
    }
    if (this.accountHint != null) {
      io.writeFieldBegin(ACCOUNT_HINT_FIELD);
      io.writeString(this.accountHint);
      io.writeFieldEnd();
    }
    if (this.familyHint != null) {
      io.writeFieldBegin(FAMILY_HINT_FIELD);
      io.writeString(this.familyHint);
      io.writeFieldEnd();
    }
    if (this.cdsId != null) {
      io.writeFieldBegin(CDS_ID_FIELD);
      io.writeString(this.cdsId);
      io.writeFieldEnd();
    }
    // Only the flag decides presence: a value assigned straight to the public field, without
    // setExtProtocolVersion, is not written.
    if (this.setFlags[1]) {
      io.writeFieldBegin(EXT_PROTOCOL_VERSION_FIELD);
      io.writeI32(this.extProtocolVersion);
      io.writeFieldEnd();
    }
    // The field list is closed before the struct end.
    io.writeFieldStop();
    io.writeStructEnd();
  }

  public DeviceInfo() {
  }

  /**
   * from must be non-null. Strings are shared, while ExtendedInfo and each Route are rebuilt
   * through their copy constructors into a new HashMap. Flags are copied first, so presence
   * carries over.
   */
  public DeviceInfo(DeviceInfo from) {
    System.arraycopy(from.setFlags, 0, this.setFlags, 0, from.setFlags.length);
    if (from.friendlyName != null) {
      this.friendlyName = from.friendlyName;
    }
    if (from.uuid != null) {
      this.uuid = from.uuid;
    }
    this.deviceType = from.deviceType;
    if (from.exInfo != null) {
      this.exInfo = new ExtendedInfo(from.exInfo);
    }
    if (from.routes != null) {
      Map<String, Route> fieldMap = new HashMap();
      Iterator iterator = from.routes.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<String, Route> eachEntry = (Map.Entry) iterator.next();
        String key = eachEntry.getKey();
        Route val = eachEntry.getValue();
        fieldMap.put(key, new Route(val));
      }
      this.routes = fieldMap;
    }
    if (from.accountHint != null) {
      this.accountHint = from.accountHint;
    }
    if (from.familyHint != null) {
      this.familyHint = from.familyHint;
    }
    if (from.cdsId != null) {
      this.cdsId = from.cdsId;
    }
    this.extProtocolVersion = from.extProtocolVersion;
  }

  /**
   * A reference field matches when both sides are null, or both are non-null and equal; one null
   * against one non-null returns false. deviceType is compared by value alone, while
   * extProtocolVersion counts only if either side is flagged. A flagged 0 against an unflagged 0
   * is unequal, yet two unflagged instances holding 5 and 7 are equal.
   */
  public final boolean equalsDevice(final DeviceInfo other) {
    if (other == null) {
      return false;
    }
    boolean thisPresentFriendlyName = this.friendlyName != null;
    boolean otherPresentFriendlyName = other.friendlyName != null;
    if ((thisPresentFriendlyName) || (otherPresentFriendlyName)) {
      if ((!thisPresentFriendlyName) || (!otherPresentFriendlyName)) {
        return false;
      }
      if (!this.friendlyName.equals(other.friendlyName)) {
        return false;
      }
    }
    boolean thisPresentUuid = this.uuid != null;
    boolean otherPresentUuid = other.uuid != null;
    if ((thisPresentUuid) || (otherPresentUuid)) {
      if ((!thisPresentUuid) || (!otherPresentUuid)) {
        return false;
      }
      if (!this.uuid.equals(other.uuid)) {
        return false;
      }
    }
    if (this.deviceType != other.deviceType) {
      return false;
    }
    boolean thisPresentExInfo = this.exInfo != null;
    boolean otherPresentExInfo = other.exInfo != null;
    if ((thisPresentExInfo) || (otherPresentExInfo)) {
      if ((!thisPresentExInfo) || (!otherPresentExInfo)) {
        return false;
      }
      // Nested info is compared with ExtendedInfo.fieldsEqual, not equals.
      if (!this.exInfo.fieldsEqual(other.exInfo)) {
        return false;
      }
    }
    boolean thisPresentRoutes = this.routes != null;
    boolean otherPresentRoutes = other.routes != null;
    if ((thisPresentRoutes) || (otherPresentRoutes)) {
      if ((!thisPresentRoutes) || (!otherPresentRoutes)) {
        return false;
      }
      // Map.equals needs the same key set and each pair of Route values to be equal under
      // Route.equals.
      if (!this.routes.equals(other.routes)) {
        return false;
      }
    }
    boolean thisPresentAccountHint = this.accountHint != null;
    boolean otherPresentAccountHint = other.accountHint != null;
    if ((thisPresentAccountHint) || (otherPresentAccountHint)) {
      if ((!thisPresentAccountHint) || (!otherPresentAccountHint)) {
        return false;
      }
      if (!this.accountHint.equals(other.accountHint)) {
        return false;
      }
    }
    boolean thisPresentFamilyHint = this.familyHint != null;
    boolean otherPresentFamilyHint = other.familyHint != null;
    if ((thisPresentFamilyHint) || (otherPresentFamilyHint)) {
      if ((!thisPresentFamilyHint) || (!otherPresentFamilyHint)) {
        return false;
      }
      if (!this.familyHint.equals(other.familyHint)) {
        return false;
      }
    }
    boolean thisPresentCdsId = this.cdsId != null;
    boolean otherPresentCdsId = other.cdsId != null;
    if ((thisPresentCdsId) || (otherPresentCdsId)) {
      if ((!thisPresentCdsId) || (!otherPresentCdsId)) {
        return false;
      }
      if (!this.cdsId.equals(other.cdsId)) {
        return false;
      }
    }
    boolean thisPresentExtProtocolVersion = this.setFlags[1];
    boolean otherPresentExtProtocolVersion = other.setFlags[1];
    if ((thisPresentExtProtocolVersion) || (otherPresentExtProtocolVersion)) {
      if ((!thisPresentExtProtocolVersion) || (!otherPresentExtProtocolVersion)) {
        return false;
      }
      if (this.extProtocolVersion != other.extProtocolVersion) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns 0 for a map that was never created, so callers need no null check.
   */
  public final int getRouteCount() {
    return this.routes == null ? 0 : this.routes.size();
  }

  /**
   * The route comes first and its name second; the name is the key. Adding a name already present
   * replaces the earlier route.
   */
  public final void addRoute(final Route route, final String name) {
    if (this.routes == null) {
      this.routes = new HashMap();
    }
    this.routes.put(name, route);
  }

  /**
   * Records presence in setFlags[0]. write, equality and hashing treat deviceType as always
   * present whether or not this is called.
   */
  public final void setDeviceType(final int deviceType) {
    this.deviceType = deviceType;
    this.setFlags[0] = true;
  }

  /**
   * Any DeviceInfo goes to equalsDevice; the class is final, so no subclass can take part.
   */
  public final boolean equals(final Object that) {
    if (that == null) {
      return false;
    }
    if ((that instanceof DeviceInfo)) {
      return equalsDevice((DeviceInfo) that);
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // A presence boolean is appended before each optional field, so a null field feeds the builder
    // a different sequence than a present one. deviceType always adds true plus its value, and
    // extProtocolVersion adds its value only when flagged, following the same presence rules as
    // equalsDevice.
    HashBuilder hashBuilder = new HashBuilder();
    boolean hasObject = this.friendlyName != null;
    hashBuilder.appendBoolean(hasObject);
    if (hasObject) {
      hashBuilder.appendObject(this.friendlyName);
    }
    hasObject = this.uuid != null;
    hashBuilder.appendBoolean(hasObject);
    if (hasObject) {
      hashBuilder.appendObject(this.uuid);
    }
    hashBuilder.appendBoolean(true);
    hashBuilder.appendInt(this.deviceType);
    hasObject = this.exInfo != null;
    hashBuilder.appendBoolean(hasObject);
    if (hasObject) {
      hashBuilder.appendObject(this.exInfo);
    }
    hasObject = this.routes != null;
    hashBuilder.appendBoolean(hasObject);
    if (hasObject) {
      hashBuilder.appendObject(this.routes);
    }
    hasObject = this.accountHint != null;
    hashBuilder.appendBoolean(hasObject);
    if (hasObject) {
      hashBuilder.appendObject(this.accountHint);
    }
    hasObject = this.familyHint != null;
    hashBuilder.appendBoolean(hasObject);
    if (hasObject) {
      hashBuilder.appendObject(this.familyHint);
    }
    hasObject = this.cdsId != null;
    hashBuilder.appendBoolean(hasObject);
    if (hasObject) {
      hashBuilder.appendObject(this.cdsId);
    }
    boolean present = this.setFlags[1];
    hashBuilder.appendBoolean(present);
    if (present) {
      hashBuilder.appendInt(this.extProtocolVersion);
    }
    return hashBuilder.hash;
  }

  /**
   * Callers must use this setter rather than the public field for write, equality, hashing and
   * toString to include the value.
   */
  public final void setExtProtocolVersion(final int extProtocolVersion) {
    this.extProtocolVersion = extProtocolVersion;
    this.setFlags[1] = true;
  }

  /**
   * friendlyName, uuid and deviceType are always printed, with "null" standing for a missing
   * string. The other fields appear only when present or flagged. A new instance prints
   * "Device(friendlyName:null, uuid:null, deviceType:0)".
   */
  public final String toString() {
    StringBuffer firstBuffer = new StringBuffer("Device");
    firstBuffer.append("(");
    firstBuffer.append("friendlyName").append(":");
    if (this.friendlyName == null) {
      firstBuffer.append("null");
    } else {
      firstBuffer.append(this.friendlyName);
    }
    firstBuffer.append(", ");
    firstBuffer.append("uuid").append(":");
    if (this.uuid == null) {
      firstBuffer.append("null");
    } else {
      firstBuffer.append(this.uuid);
    }
    firstBuffer.append(", ");
    firstBuffer.append("deviceType").append(":");
    firstBuffer.append(this.deviceType);
    if (this.exInfo != null) {
      firstBuffer.append(", ");
      firstBuffer.append("exInfo").append(":");
      if (this.exInfo == null) {
        firstBuffer.append("null");
      } else {
        firstBuffer.append(this.exInfo);
      }
    }
    if (this.routes != null) {
      firstBuffer.append(", ");
      firstBuffer.append("routes").append(":");
      if (this.routes == null) {
        firstBuffer.append("null");
      } else {
        firstBuffer.append(this.routes);
      }
    }
    if (this.accountHint != null) {
      firstBuffer.append(", ");
      firstBuffer.append("accountHint").append(":");
      if (this.accountHint == null) {
        firstBuffer.append("null");
      } else {
        firstBuffer.append(this.accountHint);
      }
    }
    if (this.familyHint != null) {
      firstBuffer.append(", ");
      firstBuffer.append("familyHint").append(":");
      if (this.familyHint == null) {
        firstBuffer.append("null");
      } else {
        firstBuffer.append(this.familyHint);
      }
    }
    if (this.cdsId != null) {
      firstBuffer.append(", ");
      firstBuffer.append("cdsId").append(":");
      if (this.cdsId == null) {
        firstBuffer.append("null");
      } else {
        firstBuffer.append(this.cdsId);
      }
    }
    if (this.setFlags[1]) {
      firstBuffer.append(", ");
      firstBuffer.append("extProtocolVersion").append(":");
      firstBuffer.append(this.extProtocolVersion);
    }
    firstBuffer.append(")");
    return firstBuffer.toString();
  }
}
