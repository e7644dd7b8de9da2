/*
 * Carries descriptive device details as six optional strings plus an optional nested Capabilities
 * struct, and moves them to and from a ProtoWriter stream. Each field counts as present only when
 * non-null: write leaves null ones out, read sets only what arrives, and equals and hashCode treat
 * two nulls as matching. The copy constructor shares the strings and builds a new Capabilities
 * from the source's.
 */
package app.protocol.model;

import java.io.Serializable;

import com.onesignal.SkipHelper;

import core.HashBuilder;
import protocol.FieldTag;
import protocol.ProtoWriter;
import rpc.ConfigurationException;

public final class ExtendedInfo
  implements Serializable
{
  public static final FieldTag FIELD_DEVICE_CLASS_MAJOR;

  public static final FieldTag FIELD_DEVICE_CLASS_MINOR;

  public static final FieldTag FIELD_MANUFACTURER;

  public static final FieldTag FIELD_MODEL;

  public static final FieldTag FIELD_OS_MAJOR;

  public static final FieldTag FIELD_OS_MINOR;

  public static final FieldTag FIELD_CAPABILITIES;
  public String deviceClassMajor;
  public String deviceClassMinor;
  public String manufacturer;
  public String model;
  public String osMajor;
  public String osMinor;
  public Capabilities capabilities;

  static
  {
    FIELD_DEVICE_CLASS_MAJOR = new FieldTag((byte)11, (short)1);
    FIELD_DEVICE_CLASS_MINOR = new FieldTag((byte)11, (short)2);
    FIELD_MANUFACTURER = new FieldTag((byte)11, (short)3);
    FIELD_MODEL = new FieldTag((byte)11, (short)4);
    FIELD_OS_MAJOR = new FieldTag((byte)11, (short)5);
    FIELD_OS_MINOR = new FieldTag((byte)11, (short)6);
    FIELD_CAPABILITIES = new FieldTag((byte)12, (short)7);
  }

  /**
   * All fields start null, so a new object writes only the stop marker.
   */
  public ExtendedInfo() {}

  /** Reads fields until the stop marker; unknown ids and unexpected types are skipped. */
  public final void read(ProtoWriter in) throws ConfigurationException
  {
    in.readStructBegin();
    while (true)
    {
      // Each field header gives its wire type and id; type 0 marks the end of the struct.
      FieldTag field = in.readFieldBegin();
      if (field.type == 0) {
        break;
      }
      // The six string fields share ids 1 to 6 and type 11, so one readString serves them all. The
      // id range check must come first, since the switch sends any id it does not name to osMinor.
      if (field.type == 11 && field.id >= 1 && field.id <= 6)
      {
        String value = in.readString();
        switch (field.id)
        {
          case 1: this.deviceClassMajor = value; break;
          case 2: this.deviceClassMinor = value; break;
          case 3: this.manufacturer = value; break;
          case 4: this.model = value; break;
          case 5: this.osMajor = value; break;
          default: this.osMinor = value; break;
        }
      }
      else if (field.id == 7 && field.type == 12)
      {
        // A repeated field 7 replaces the earlier Capabilities with a fresh one before it reads.
        this.capabilities = new Capabilities();
        this.capabilities.read(in);
      }
      else
      {
        // Covers unknown ids, a string id with a non-string type, and id 7 with a non-struct type.
        // For example, id 3 arriving as type 8 is skipped and manufacturer keeps its old value.
        SkipHelper.skip(in, field.type);
      }
      in.readFieldEnd();
    }
    // The break leaves the loop on the stop marker, so the struct end is read exactly once.
    in.readStructEnd();
  }

  /** Null fields are left out. */
  public final void write(ProtoWriter out) throws ConfigurationException
  {
    out.writeStructBegin();
    // The two arrays are parallel: position i in fields must hold the tag for position i in
    // values, and that pairing is the only link between them. Reordering one without the other
    // writes a string under the wrong id.
    FieldTag[] fields = {FIELD_DEVICE_CLASS_MAJOR, FIELD_DEVICE_CLASS_MINOR, FIELD_MANUFACTURER, FIELD_MODEL, FIELD_OS_MAJOR, FIELD_OS_MINOR};
    String[] values = {this.deviceClassMajor, this.deviceClassMinor, this.manufacturer, this.model, this.osMajor, this.osMinor};
    for (int i = 0; i < values.length; i++)
    {
      if (values[i] != null)
      {
        out.writeFieldBegin(fields[i]);
        out.writeString(values[i]);
        out.writeFieldEnd();
      }
    }
    // Capabilities is written last, as a nested struct under id 7, after the six strings in id
    // order.
    if (this.capabilities != null)
    {
      out.writeFieldBegin(FIELD_CAPABILITIES);
      this.capabilities.write(out);
      out.writeFieldEnd();
    }
    // The stop marker closes the field list; read relies on it to end its loop.
    out.writeFieldStop();
    out.writeStructEnd();
  }

  /**
   * Copies only non-null fields. Since a new object's fields start null, the result matches the
   * source field for field.
   */
  public ExtendedInfo(ExtendedInfo other)
  {
    if (other.deviceClassMajor != null) {
      this.deviceClassMajor = other.deviceClassMajor;
    }
    if (other.deviceClassMinor != null) {
      this.deviceClassMinor = other.deviceClassMinor;
    }
    if (other.manufacturer != null) {
      this.manufacturer = other.manufacturer;
    }
    if (other.model != null) {
      this.model = other.model;
    }
    if (other.osMajor != null) {
      this.osMajor = other.osMajor;
    }
    if (other.osMinor != null) {
      this.osMinor = other.osMinor;
    }
    // Built through the Capabilities copy constructor, so the copy holds its own Capabilities
    // object rather than the source's.
    if (other.capabilities != null) {
      this.capabilities = new Capabilities(other.capabilities);
    }
  }

  @Override
  public final boolean equals(Object o)
  {
    if (o == null) {
      return false;
    }
    if ((o instanceof ExtendedInfo)) {
      return fieldsEqual((ExtendedInfo)o);
    }
    return false;
  }

  /**
   * Checks each field in declaration order: both null passes and one null fails. Otherwise strings
   * use equals and capabilities use Capabilities.fieldsEqual.
   */
  public final boolean fieldsEqual(ExtendedInfo other)
  {
    if (other == null) {
      return false;
    }
    boolean thisHasMajor = this.deviceClassMajor != null;
    boolean thatHasMajor = other.deviceClassMajor != null;
    if (thisHasMajor || thatHasMajor)
    {
      if (!thisHasMajor || !thatHasMajor) {
        return false;
      }
      if (!this.deviceClassMajor.equals(other.deviceClassMajor)) {
        return false;
      }
    }
    boolean thisHasMinor = this.deviceClassMinor != null;
    boolean thatHasMinor = other.deviceClassMinor != null;
    if (thisHasMinor || thatHasMinor)
    {
      if (!thisHasMinor || !thatHasMinor) {
        return false;
      }
      if (!this.deviceClassMinor.equals(other.deviceClassMinor)) {
        return false;
      }
    }
    boolean thisHasManufacturer = this.manufacturer != null;
    boolean thatHasManufacturer = other.manufacturer != null;
    if (thisHasManufacturer || thatHasManufacturer)
    {
      if (!thisHasManufacturer || !thatHasManufacturer) {
        return false;
      }
      if (!this.manufacturer.equals(other.manufacturer)) {
        return false;
      }
    }
    boolean thisHasModel = this.model != null;
    boolean thatHasModel = other.model != null;
    if (thisHasModel || thatHasModel)
    {
      if (!thisHasModel || !thatHasModel) {
        return false;
      }
      if (!this.model.equals(other.model)) {
        return false;
      }
    }
    boolean thisHasOsMajor = this.osMajor != null;
    boolean thatHasOsMajor = other.osMajor != null;
    if (thisHasOsMajor || thatHasOsMajor)
    {
      if (!thisHasOsMajor || !thatHasOsMajor) {
        return false;
      }
      if (!this.osMajor.equals(other.osMajor)) {
        return false;
      }
    }
    boolean thisHasOsMinor = this.osMinor != null;
    boolean thatHasOsMinor = other.osMinor != null;
    if (thisHasOsMinor || thatHasOsMinor)
    {
      if (!thisHasOsMinor || !thatHasOsMinor) {
        return false;
      }
      if (!this.osMinor.equals(other.osMinor)) {
        return false;
      }
    }
    boolean thisHasCapabilities = this.capabilities != null;
    boolean thatHasCapabilities = other.capabilities != null;
    if (thisHasCapabilities || thatHasCapabilities)
    {
      if (!thisHasCapabilities || !thatHasCapabilities) {
        return false;
      }
      // Uses fieldsEqual directly, since both sides are known to be non-null here.
      if (!this.capabilities.fieldsEqual(other.capabilities)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Appends a presence bit and then the value for each field, in the order fieldsEqual checks
   * them, so equal strings give equal contributions. capabilities is passed to appendObject as a
   * whole.
   */
  @Override
  public final int hashCode()
  {
    HashBuilder builder = new HashBuilder();
    boolean hasMajor = this.deviceClassMajor != null;
    builder.appendBoolean(hasMajor);
    if (hasMajor) {
      builder.appendObject(this.deviceClassMajor);
    }
    boolean hasMinor = this.deviceClassMinor != null;
    builder.appendBoolean(hasMinor);
    if (hasMinor) {
      builder.appendObject(this.deviceClassMinor);
    }
    boolean hasManufacturer = this.manufacturer != null;
    builder.appendBoolean(hasManufacturer);
    if (hasManufacturer) {
      builder.appendObject(this.manufacturer);
    }
    boolean hasModel = this.model != null;
    builder.appendBoolean(hasModel);
    if (hasModel) {
      builder.appendObject(this.model);
    }
    boolean hasOsMajor = this.osMajor != null;
    builder.appendBoolean(hasOsMajor);
    if (hasOsMajor) {
      builder.appendObject(this.osMajor);
    }
    boolean hasOsMinor = this.osMinor != null;
    builder.appendBoolean(hasOsMinor);
    if (hasOsMinor) {
      builder.appendObject(this.osMinor);
    }
    boolean hasCapabilities = this.capabilities != null;
    builder.appendBoolean(hasCapabilities);
    if (hasCapabilities) {
      builder.appendObject(this.capabilities);
    }
    return builder.hash;
  }

  /**
   * Prints all six strings, with null for absent ones and the labels OSMajor and OSMinor.
   * capabilities is added only when it is non-null.
   */
  @Override
  public final String toString()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("ExtendedInfo(");
    buffer.append("deviceClassMajor:");
    if (this.deviceClassMajor == null) {
      buffer.append("null");
    } else {
      buffer.append(this.deviceClassMajor);
    }
    buffer.append(", ");
    buffer.append("deviceClassMinor:");
    if (this.deviceClassMinor == null) {
      buffer.append("null");
    } else {
      buffer.append(this.deviceClassMinor);
    }
    buffer.append(", ");
    buffer.append("manufacturer:");
    if (this.manufacturer == null) {
      buffer.append("null");
    } else {
      buffer.append(this.manufacturer);
    }
    buffer.append(", ");
    buffer.append("model:");
    if (this.model == null) {
      buffer.append("null");
    } else {
      buffer.append(this.model);
    }
    buffer.append(", ");
    buffer.append("OSMajor:");
    if (this.osMajor == null) {
      buffer.append("null");
    } else {
      buffer.append(this.osMajor);
    }
    buffer.append(", ");
    buffer.append("OSMinor:");
    if (this.osMinor == null) {
      buffer.append("null");
    } else {
      buffer.append(this.osMinor);
    }
    if (this.capabilities != null)
    {
      buffer.append(", ");
      buffer.append("capabilities:");
      if (this.capabilities == null) {
        buffer.append("null");
      } else {
        buffer.append(this.capabilities);
      }
    }
    buffer.append(")");
    return new String(buffer);
  }
}
