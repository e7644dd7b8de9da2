/*
 * Decodes one struct from a ProtoWriter stream into a string-to-string map and an optional
 * Extension. Field 1 must carry type 13 and field 2 type 12; anything else is skipped so the
 * stream stays aligned.
 */
package app.protocol.model;

import com.onesignal.SkipHelper;

import rpc.ConfigurationException;
import protocol.MapHeader;
import protocol.ProtoWriter;
import protocol.FieldTag;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;

public final class AttributeMap
  implements Serializable
{
  public HashMap values;

  public Extension extension;
  
  /**
   * Reads fields until the stop marker (type 0); an unexpected id or type is passed to SkipHelper.skip
   * along with its type, and the loop goes on.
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
      short id = field.id;
      if (id != 1)
      {
        if (id == 2 && type == 12)
        {
          Extension ext = new Extension();
          this.extension = ext;
          ext.read(protocol);
        }
        else
        {
          SkipHelper.skip(protocol, type);
        }
      }
      else if (type == 13)
      {
        MapHeader map = protocol.readMapBegin();
        // A repeated field 1 replaces the earlier map rather than merging into it. A capacity of
        // twice the entry count keeps all entries under the default load factor.
        this.values = new HashMap(2 * map.size);
        for (int i = 0; i < map.size; i++)
        {
          String key = protocol.readString();
          String value = protocol.readString();
          // A duplicate key keeps the later value.
          this.values.put(key, value);
        }
        protocol.readMapEnd();
      }
      else
      {
        SkipHelper.skip(protocol, type);
      }
      protocol.readFieldEnd();
    }
  }
}
