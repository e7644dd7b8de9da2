package app.protocol.model;

import java.io.Serializable;

import codec.ValueEnum;

public final class AccessFlags
  implements ValueEnum, Serializable
{
  /**
   * Values other than NONE are single bits and can be combined; getValue returns the raw int.
   */
  public static final AccessFlags NONE = new AccessFlags(0);

  public static final AccessFlags BIT_1 = new AccessFlags(1);

  public static final AccessFlags BIT_2 = new AccessFlags(2);

  public static final AccessFlags BIT_4 = new AccessFlags(4);

  public static final AccessFlags BIT_8 = new AccessFlags(8);

  public static final AccessFlags BIT_16 = new AccessFlags(16);

  /** A bridge service that stands for other devices (next free bit; no service XML names it). */
  public static final AccessFlags BRIDGE = new AccessFlags(32);
  
  public final int value;

  public AccessFlags(int value)
  {
    this.value = value;
  }

  @Override
  public final int getValue()
  {
    return this.value;
  }
}
