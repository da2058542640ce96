package com.lombardisoftware.client.persistence.common;

import java.math.BigDecimal;

/**
 * The id of a persistent object: its kind and its number. Written "BPD.12" with the kind's name,
 * or "25.12" with the kind's number (the external form).
 */
public final class ID<T extends POType<T>>
{
  private final POType<T> type;
  private final BigDecimal value;

  private ID(POType<T> type, BigDecimal value)
  {
    this.type = type;
    this.value = value;
  }

  /**
   * @throws IllegalArgumentException (a NumberFormatException) if the id is not a number
   */
  public static <T extends POType<T>> ID<T> get(POType<T> type, String id)
  {
    // Surrounding spaces are trimmed, so " 12 " gives 12. The scale is kept, so "12.0" writes back
    // as "12.0".
    return new ID<T>(type, new BigDecimal(id.trim()));
  }

  /**
   * @param id "BPD.12"
   */
  public static ID<?> fromString(String id)
  {
    return parse(id, false);
  }

  /**
   * @param id "61.12"
   */
  public static ID<?> fromExternalString(String id)
  {
    return parse(id, true);
  }

  private static ID<?> parse(String id, boolean external)
  {
    // The first dot splits kind from number, so "25.12.5" gives kind 25 with number 12.5.
    int pos = id.indexOf('.');
    // pos > 0 requires a non-empty kind, so ".12" and "12" are rejected.
    if ( pos > 0 )
    {
      String typePart = id.substring(0, pos);
      for ( POType<?> type : POType.ALL )
      {
        // The external form matches kind numbers and the other form matches kind names, both
        // compared exactly and case-sensitively.
        if ( typePart.equals(external ? String.valueOf(type.getNumber()) : type.getName()) )
        {
          return get(type, id.substring(pos + 1));
        }
      }
    }
    throw new IllegalArgumentException( "Not an id: " + id );
  }

  public static BigDecimal getBigDecimal(ID<?> id)
  {
    return id.value;
  }

  public POType<T> getType()
  {
    return type;
  }

  public String toExternalString()
  {
    // toPlainString avoids exponent notation, so the text always parses back through get.
    return type.getNumber() + "." + value.toPlainString();
  }

  @Override
  public String toString()
  {
    return type.getName() + "." + value.toPlainString();
  }
}
