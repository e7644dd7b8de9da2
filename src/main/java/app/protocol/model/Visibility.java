/*
 * Defines named visibility levels as int-valued constants and maps exact names back to those
 * shared instances.
 */
package app.protocol.model;

import java.io.Serializable;

import codec.ValueEnum;

/**
 * Visibility level.
 */
public final class Visibility
  implements ValueEnum, Serializable
{
  /**
   * Values other than ALL are powers of two, so they can be combined as bits.
   */
  public static final Visibility ALL = new Visibility(0);

  public static final Visibility HIDDEN = new Visibility(1);

  public static final Visibility LOCAL = new Visibility(2);

  public static final Visibility PRIVATE = new Visibility(4);

  public static final Visibility GUEST = new Visibility(8);

  public static final Visibility FAMILY = new Visibility(16);

  public static final Visibility ACCOUNT = new Visibility(32);

  public static final Visibility AMAZON = new Visibility(64);

  public static final Visibility APPLICATION = new Visibility(128);
  
  public final int value;

  /**
   * The constructor is public, so a caller can build a level with any value, including a mix of
   * bits such as 6 for LOCAL plus PRIVATE.
   */
  public Visibility(int value)
  {
    this.value = value;
  }

  /**
   * Matches names case-sensitively and returns the shared constant. A null name, a lowercase name
   * such as local, or any unlisted name returns null.
   */
  public static Visibility fromString(String name)
  {
    if ("ALL".equals(name)) {
      return ALL;
    }
    if ("HIDDEN".equals(name)) {
      return HIDDEN;
    }
    if ("LOCAL".equals(name)) {
      return LOCAL;
    }
    if ("PRIVATE".equals(name)) {
      return PRIVATE;
    }
    if ("GUEST".equals(name)) {
      return GUEST;
    }
    if ("FAMILY".equals(name)) {
      return FAMILY;
    }
    if ("ACCOUNT".equals(name)) {
      return ACCOUNT;
    }
    if ("AMAZON".equals(name)) {
      return AMAZON;
    }
    if ("APPLICATION".equals(name)) {
      return APPLICATION;
    }
    return null;
  }

  @Override
  public final int getValue()
  {
    return this.value;
  }
}
