/*
 * Holds a connection's destination and source DeviceInfo, a services hash string and a version
 * number, and moves them to and from a ProtoWriter stream. read fills the fields by id, write
 * emits them in id order, and equals and hashCode both work over the same four values. Only the
 * version has a presence flag; the object fields count as present when non-null.
 */
package app.protocol.model;

import com.onesignal.SkipHelper;

import rpc.ConfigurationException;
import core.HashBuilder;
import protocol.FieldTag;
import protocol.ProtoWriter;

import java.io.IOException;
import java.io.Serializable;

public final class ConnectionInfo
  implements Serializable
{
  public static final FieldTag FIELD_DESTINATION;

  public static final FieldTag FIELD_SOURCE;

  public static final FieldTag FIELD_SOURCE_SERVICES_HASH;
  
  public static final FieldTag FIELD_CONNECTION_INFO_VERSION;
  
  public DeviceInfo destination;
  
  public DeviceInfo source;
  
  public String sourceServicesHash;
  
  public int connectionInfoVersion;
  
  // Marks whether connectionInfoVersion was read.
  public final boolean[] setFlags;

  /**
   * Each tag pairs a wire type with a field id: 12 for a nested struct, 11 for a string and 8 for
   * an int. read checks the same pairs by literal value.
   */
  static
  {
    FIELD_DESTINATION = new FieldTag((byte)12, (short)1);
    FIELD_SOURCE = new FieldTag((byte)12, (short)2);
    FIELD_SOURCE_SERVICES_HASH = new FieldTag((byte)11, (short)3);
    FIELD_CONNECTION_INFO_VERSION = new FieldTag((byte)8, (short)4);
  }
  
  public ConnectionInfo()
  {
    this.setFlags = new boolean[1];
  }
  
  /**
   * Null-safe on every part: two absent devices or hashes count as equal, and one present with one
   * absent do not. Devices are compared with equalsDevice. The version is compared as a plain int
   * whether or not it was read, so setFlags plays no part.
   */
  @Override
  public final boolean equals(Object o)
  {
    boolean result = false;
    if (o == null) {
      return false;
    }
    if ((o instanceof ConnectionInfo))
    {
      ConnectionInfo other = (ConnectionInfo)o;
      boolean thisHasDestination = this.destination != null;
      boolean thatHasDestination = other.destination != null;
      if ((!thisHasDestination && !thatHasDestination) || (thisHasDestination && thatHasDestination && this.destination.equalsDevice(other.destination)))
      {
        boolean thisHasSource = this.source != null;
        boolean thatHasSource = other.source != null;
        if ((!thisHasSource && !thatHasSource) || (thisHasSource && thatHasSource && this.source.equalsDevice(other.source)))
        {
          boolean thisHasHash = this.sourceServicesHash != null;
          boolean thatHasHash = other.sourceServicesHash != null;
          if (((!thisHasHash && !thatHasHash) || (thisHasHash && thatHasHash && this.sourceServicesHash.equals(other.sourceServicesHash)))
              && this.connectionInfoVersion == other.connectionInfoVersion) {
            result = true;
          }
        }
      }
    }
    return result;
  }
  
  /**
   * Mixes a presence bit in before each object field, so a null field and one that hashes to zero
   * still give different results. The same four values used by equals feed the builder in field
   * order.
   */
  @Override
  public final int hashCode()
  {
    HashBuilder builder = new HashBuilder();
    boolean hasDestination = this.destination != null;
    builder.appendBoolean(hasDestination);
    if (hasDestination) {
      builder.appendObject(this.destination);
    }
    boolean hasSource = this.source != null;
    builder.appendBoolean(hasSource);
    if (hasSource) {
      builder.appendObject(this.source);
    }
    boolean hasHash = this.sourceServicesHash != null;
    builder.appendBoolean(hasHash);
    if (hasHash) {
      builder.appendObject(this.sourceServicesHash);
    }
    // The version is treated as present here in every case, matching write and equals, which
    // ignore setFlags.
    builder.appendBoolean(true);
    builder.appendInt(this.connectionInfoVersion);
    return builder.hash;
  }
  
  /**
   * Reads until the stop marker; an unknown id or a known id with the wrong type goes to SkipHelper.skip,
   * and the loop continues.
   */
  public final void read(ProtoWriter protocol)
    throws ConfigurationException, IOException
  {
    protocol.readStructBegin();
    for (;;)
    {
      FieldTag field = protocol.readFieldBegin();
      byte type = field.type;
      if (type == 0)
      {
        protocol.readStructEnd();
        return;
      }
      // A known id with the wrong wire type is skipped, not rejected, and the earlier value stays
      // in place. For example, a version sent as a string (type 11) leaves connectionInfoVersion
      // at 0 and setFlags[0] false.
      switch (field.id)
      {
      case 1: 
        if (type != 12) {
          SkipHelper.skip(protocol, type);
        } else {
          // A fresh DeviceInfo is stored before it reads, so a repeated field 1 replaces the
          // earlier destination.
          DeviceInfo destinationInfo = new DeviceInfo();
          this.destination = destinationInfo;
          destinationInfo.read(protocol);
        }
        break;
      case 2: 
        if (type != 12) {
          SkipHelper.skip(protocol, type);
        } else {
          DeviceInfo sourceInfo = new DeviceInfo();
          this.source = sourceInfo;
          sourceInfo.read(protocol);
        }
        break;
      case 3: 
        if (type != 11) {
          SkipHelper.skip(protocol, type);
        } else {
          this.sourceServicesHash = protocol.readString();
        }
        break;
      case 4: 
        if (type != 8) {
          SkipHelper.skip(protocol, type);
        } else {
          this.connectionInfoVersion = protocol.readInt();
          this.setFlags[0] = true;
        }
        break;
      default: 
        SkipHelper.skip(protocol, type);
        break;
      }
      protocol.readFieldEnd();
    }
  }
  
  /**
   * Null object fields are left out. The version is written in every case, so an object whose
   * version was never read still sends 0. The stop marker must come before writeStructEnd, since
   * read loops until it meets type 0.
   */
  public final void write(ProtoWriter protocol)
    throws ConfigurationException
  {
    protocol.writeStructBegin();
    if (this.destination != null)
    {
      protocol.writeFieldBegin(FIELD_DESTINATION);
      this.destination.write(protocol);
      protocol.writeFieldEnd();
    }
    if (this.source != null)
    {
      protocol.writeFieldBegin(FIELD_SOURCE);
      this.source.write(protocol);
      protocol.writeFieldEnd();
    }
    if (this.sourceServicesHash != null)
    {
      protocol.writeFieldBegin(FIELD_SOURCE_SERVICES_HASH);
      protocol.writeString(this.sourceServicesHash);
      protocol.writeFieldEnd();
    }
    protocol.writeFieldBegin(FIELD_CONNECTION_INFO_VERSION);
    protocol.writeInt(this.connectionInfoVersion);
    protocol.writeFieldEnd();
    protocol.writeFieldStop();
    protocol.writeStructEnd();
  }
  
  /**
   * Prints every field and uses the literal null for absent ones. A new object gives
   * ConnectionInfo(destination:null, source:null, sourceServicesHash:null,
   * connectionInfoVersion:0).
   */
  @Override
  public final String toString()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("ConnectionInfo(");
    buffer.append("destination:");
    if (this.destination == null) {
      buffer.append("null");
    } else {
      buffer.append(this.destination);
    }
    buffer.append(", ");
    buffer.append("source:");
    if (this.source == null) {
      buffer.append("null");
    } else {
      buffer.append(this.source);
    }
    buffer.append(", ");
    buffer.append("sourceServicesHash:");
    if (this.sourceServicesHash == null) {
      buffer.append("null");
    } else {
      buffer.append(this.sourceServicesHash);
    }
    buffer.append(", ");
    buffer.append("connectionInfoVersion:");
    buffer.append(this.connectionInfoVersion);
    buffer.append(")");
    return new String(buffer);
  }
}
