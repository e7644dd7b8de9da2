/*
 * Describes a service by sid, friendly name, access level, security, flags, version, minimum
 * supported version and app data, and moves it to and from a ProtoWriter stream. Five primitive
 * fields have presence bits in setFlags, filled by read and the constructors. Of those bits, only
 * the minimum-version one changes what equals, hashCode, write and toString do. Strings count as
 * present when non-null. read, write and the static tags share one id and type table, so a change
 * to an id must be made in all three.
 */
package app.protocol.model;

import com.onesignal.SkipHelper;

import rpc.ConfigurationException;
import core.HashBuilder;
import protocol.FieldTag;
import protocol.ProtoWriter;

import java.io.IOException;
import java.io.Serializable;

public final class Description
  implements Serializable
{
  public static final FieldTag FIELD_SID;

  public static final FieldTag FIELD_FRIENDLY_NAME;

  public static final FieldTag FIELD_ACCESS_LEVEL;

  public static final FieldTag FIELD_SECURITY;

  public static final FieldTag FIELD_FLAGS;

  public static final FieldTag FIELD_VERSION;

  public static final FieldTag FIELD_MIN_SUPPORTED_VERSION;

  public static final FieldTag FIELD_APP_DATA;
  // Marks which of accessLevel, security, flags, version and minSupportedVersion are set.
  public final boolean[] setFlags = new boolean[5];
  /**
   * The index order in setFlags is accessLevel 0, security 1, flags 2, version 3 and
   * minSupportedVersion 4, which differs from the wire ids 3, 6, 7, 4 and 8.
   */
  public int accessLevel;
  public int security;
  public int flags;
  public short version;
  public String sid;
  public String friendlyName;
  public short minSupportedVersion;
  public String appData;

  /**
   * Sets the four numeric fields to 0 without marking them set. minSupportedVersion stays 0 and
   * unflagged, so it is left out of writes.
   */
  public Description()
  {
    this.accessLevel = 0;
    this.security = 0;
    this.flags = 0;
    this.version = 0;
  }

  /**
   * Marks accessLevel, security, flags and version as set, but not minSupportedVersion, so a new
   * description written at once carries no field 8.
   */
  public Description(String sid, int accessLevel, short version)
  {
    this();
    this.sid = sid;
    this.friendlyName = null;
    this.accessLevel = accessLevel;
    boolean[] flagsSet = this.setFlags;
    flagsSet[0] = true;
    this.security = 0;
    flagsSet[1] = true;
    this.flags = 0;
    flagsSet[2] = true;
    this.version = version;
    flagsSet[3] = true;
  }

  /**
   * Copies the presence bits first, then each field; the strings are shared references. It does
   * not call the no-argument constructor, but the field initializer has already made the five-slot
   * array that arraycopy fills, sized by the source's length.
   */
  public Description(Description other)
  {
    boolean[] otherFlags = other.setFlags;
    System.arraycopy(otherFlags, 0, this.setFlags, 0, otherFlags.length);
    if (other.sid != null) {
      this.sid = other.sid;
    }
    if (other.friendlyName != null) {
      this.friendlyName = other.friendlyName;
    }
    this.accessLevel = other.accessLevel;
    this.security = other.security;
    this.flags = other.flags;
    this.version = other.version;
    this.minSupportedVersion = other.minSupportedVersion;
    if (other.appData != null) {
      this.appData = other.appData;
    }
  }

  @Override
  public final boolean equals(Object o)
  {
    if (o == null) {
      return false;
    }
    if ((o instanceof Description)) {
      return fieldsEqual((Description)o);
    }
    return false;
  }

  /**
   * Compares sid, friendlyName and appData null-safely. The four numeric fields are compared by
   * value regardless of their flags. minSupportedVersion is compared only when either side has
   * flag 4, so if both lack it, differing values still compare equal.
   */
  public final boolean fieldsEqual(Description other)
  {
    if (other == null) {
      return false;
    }
    boolean thisHasSid = this.sid != null;
    boolean thatHasSid = other.sid != null;
    if (thisHasSid || thatHasSid)
    {
      if (!thisHasSid || !thatHasSid) {
        return false;
      }
      if (!this.sid.equals(other.sid)) {
        return false;
      }
    }
    boolean thisHasFriendlyName = this.friendlyName != null;
    boolean thatHasFriendlyName = other.friendlyName != null;
    if (thisHasFriendlyName || thatHasFriendlyName)
    {
      if (!thisHasFriendlyName || !thatHasFriendlyName) {
        return false;
      }
      if (!this.friendlyName.equals(other.friendlyName)) {
        return false;
      }
    }
    if (this.accessLevel != other.accessLevel) {
      return false;
    }
    if (this.security != other.security) {
      return false;
    }
    if (this.flags != other.flags) {
      return false;
    }
    if (this.version != other.version) {
      return false;
    }
    boolean thisHasMinVersion = this.setFlags[4];
    boolean thatHasMinVersion = other.setFlags[4];
    if (thisHasMinVersion || thatHasMinVersion)
    {
      if (!thisHasMinVersion || !thatHasMinVersion) {
        return false;
      }
      if (this.minSupportedVersion != other.minSupportedVersion) {
        return false;
      }
    }
    boolean thisHasAppData = this.appData != null;
    boolean thatHasAppData = other.appData != null;
    if (thisHasAppData || thatHasAppData)
    {
      if (!thisHasAppData || !thatHasAppData) {
        return false;
      }
      if (!this.appData.equals(other.appData)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Follows the same rules as fieldsEqual, so equal objects hash alike: minSupportedVersion enters
   * only when flagged. The two shorts are mixed by hand as hash*37 plus the value widened to int,
   * so a version of -1 subtracts one after the multiply.
   */
  @Override
  public final int hashCode()
  {
    HashBuilder builder = new HashBuilder();
    boolean hasSid = this.sid != null;
    builder.appendBoolean(hasSid);
    if (hasSid) {
      builder.appendObject(this.sid);
    }
    boolean hasFriendlyName = this.friendlyName != null;
    builder.appendBoolean(hasFriendlyName);
    if (hasFriendlyName) {
      builder.appendObject(this.friendlyName);
    }
    builder.appendBoolean(true);
    builder.appendInt(this.accessLevel);
    builder.appendBoolean(true);
    builder.appendInt(this.security);
    builder.appendBoolean(true);
    builder.appendInt(this.flags);
    builder.appendBoolean(true);
    builder.hash = builder.hash * 37 + this.version;
    boolean hasMinVersion = this.setFlags[4];
    builder.appendBoolean(hasMinVersion);
    if (hasMinVersion) {
      builder.hash = builder.hash * 37 + this.minSupportedVersion;
    }
    boolean hasAppData = this.appData != null;
    builder.appendBoolean(hasAppData);
    if (hasAppData) {
      builder.appendObject(this.appData);
    }
    return builder.hash;
  }

  /**
   * Reads until the stop marker, placing each known id by its expected type and setting the
   * matching presence bit. An unknown id such as 5, or a known id with the wrong type, goes to
   * SkipHelper.skip and leaves the field unchanged.
   */
  public final void read(ProtoWriter protocol)
    throws ConfigurationException, IOException
  {
    protocol.readStructBegin();
    for (;;)
    {
      FieldTag field = protocol.readFieldBegin();
      byte bType = field.type;
      if (bType == 0)
      {
        protocol.readStructEnd();
        return;
      }
      short tag = field.id;
      // The array is fetched once per field so each case can flip its bit. Ids 1, 2 and 9 are
      // strings and have no bit.
      boolean[] flagsSet = this.setFlags;
      switch (tag)
      {
      case 1: 
        if (bType != 11) {
          SkipHelper.skip(protocol, bType);
        } else {
          this.sid = protocol.readString();
        }
        break;
      case 2: 
        if (bType != 11) {
          SkipHelper.skip(protocol, bType);
        } else {
          this.friendlyName = protocol.readString();
        }
        break;
      case 3: 
        if (bType != 8) {
          SkipHelper.skip(protocol, bType);
        } else {
          this.accessLevel = protocol.readInt();
          flagsSet[0] = true;
        }
        break;
      case 4: 
        if (bType != 6) {
          SkipHelper.skip(protocol, bType);
        } else {
          // Version travels as a 16-bit short (type 6), so it uses readShort rather than readInt.
          this.version = protocol.readShort();
          flagsSet[3] = true;
        }
        break;
      case 6: 
        if (bType != 8) {
          SkipHelper.skip(protocol, bType);
        } else {
          this.security = protocol.readInt();
          flagsSet[1] = true;
        }
        break;
      case 7: 
        if (bType != 8) {
          SkipHelper.skip(protocol, bType);
        } else {
          this.flags = protocol.readInt();
          flagsSet[2] = true;
        }
        break;
      case 8: 
        if (bType != 6) {
          SkipHelper.skip(protocol, bType);
        } else {
          this.minSupportedVersion = protocol.readShort();
          flagsSet[4] = true;
        }
        break;
      case 9: 
        if (bType != 11) {
          SkipHelper.skip(protocol, bType);
        } else {
          this.appData = protocol.readString();
        }
        break;
      default: 
        SkipHelper.skip(protocol, bType);
        break;
      }
      protocol.readFieldEnd();
    }
  }

  /**
   * Strings are written only when non-null, and minSupportedVersion only when flag 4 is set. The
   * other four numbers are written in every case, so a never-read accessLevel goes out as 0.
   * Fields go in ascending id order: 1, 2, 3, 4, 6, 7, 8, 9.
   */
  public final void write(ProtoWriter protocol)
    throws ConfigurationException
  {
    protocol.writeStructBegin();
    if (this.sid != null)
    {
      protocol.writeFieldBegin(FIELD_SID);
      protocol.writeString(this.sid);
      protocol.writeFieldEnd();
    }
    if (this.friendlyName != null)
    {
      protocol.writeFieldBegin(FIELD_FRIENDLY_NAME);
      protocol.writeString(this.friendlyName);
      protocol.writeFieldEnd();
    }
    protocol.writeFieldBegin(FIELD_ACCESS_LEVEL);
    protocol.writeInt(this.accessLevel);
    protocol.writeFieldEnd();
    protocol.writeFieldBegin(FIELD_VERSION);
    protocol.writeShort(this.version);
    protocol.writeFieldEnd();
    protocol.writeFieldBegin(FIELD_SECURITY);
    protocol.writeInt(this.security);
    protocol.writeFieldEnd();
    protocol.writeFieldBegin(FIELD_FLAGS);
    protocol.writeInt(this.flags);
    protocol.writeFieldEnd();
    if (this.setFlags[4])
    {
      protocol.writeFieldBegin(FIELD_MIN_SUPPORTED_VERSION);
      protocol.writeShort(this.minSupportedVersion);
      protocol.writeFieldEnd();
    }
    if (this.appData != null)
    {
      protocol.writeFieldBegin(FIELD_APP_DATA);
      protocol.writeString(this.appData);
      protocol.writeFieldEnd();
    }
    protocol.writeFieldStop();
    protocol.writeStructEnd();
  }

  /**
   * Prints sid through version in every case, but adds minSupportedVersion only when flagged and
   * appData only when non-null. A new object gives Description(sid:null, friendlyName:null,
   * accessLevel:0, security:0, flags:0, version:0).
   */
  @Override
  public final String toString()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("Description(");
    buffer.append("sid:");
    if (this.sid == null)
    {
      buffer.append("null");
    }
    else
    {
      buffer.append(this.sid);
    }
    buffer.append(", ");
    buffer.append("friendlyName:");
    if (this.friendlyName == null)
    {
      buffer.append("null");
    }
    else
    {
      buffer.append(this.friendlyName);
    }
    buffer.append(", ");
    buffer.append("accessLevel:");
    buffer.append(this.accessLevel);
    buffer.append(", ");
    buffer.append("security:");
    buffer.append(this.security);
    buffer.append(", ");
    buffer.append("flags:");
    buffer.append(this.flags);
    buffer.append(", ");
    buffer.append("version:");
    buffer.append(this.version);
    if (this.setFlags[4])
    {
      buffer.append(", ");
      buffer.append("minSupportedVersion:");
      buffer.append(this.minSupportedVersion);
    }
    if (this.appData != null)
    {
      buffer.append(", ");
      buffer.append("appData:");
      if (this.appData == null)
      {
        buffer.append("null");
      }
      else
      {
        buffer.append(this.appData);
      }
    }
    buffer.append(")");
    return new String(buffer);
  }
  
  /**
   * Wire type 11 is a string, 8 an int and 6 a short. Ids 1 to 4 and 6 to 9 are used, with no
   * field 5.
   */
  static
  {
    FIELD_SID = new FieldTag((byte)11, (short)1);
    FIELD_FRIENDLY_NAME = new FieldTag((byte)11, (short)2);
    FIELD_ACCESS_LEVEL = new FieldTag((byte)8, (short)3);
    FIELD_SECURITY = new FieldTag((byte)8, (short)6);
    FIELD_FLAGS = new FieldTag((byte)8, (short)7);
    FIELD_VERSION = new FieldTag((byte)6, (short)4);
    FIELD_MIN_SUPPORTED_VERSION = new FieldTag((byte)6, (short)8);
    FIELD_APP_DATA = new FieldTag((byte)11, (short)9);
  }
}
