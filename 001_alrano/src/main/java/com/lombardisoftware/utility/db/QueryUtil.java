package com.lombardisoftware.utility.db;

import com.lombardisoftware.client.persistence.common.ID;
import com.lombardisoftware.client.persistence.common.POType;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Builds the SQL text of values that report queries are formatted with, refusing any value that
 * is not what it claims to be.
 */
public class QueryUtil
{
  /**
   * @return the number as an SQL numeric literal
   * @throws IllegalArgumentException if it is not a number
   */
  public static String number(String value)
  {
    if ( value == null )
    {
      throw new IllegalArgumentException( "Not a number: null" );
    }
    // BigDecimal throws NumberFormatException, an IllegalArgumentException, for text such as "1 or
    // 1=1". toPlainString turns "1E+3" into "1000" and ".5" into "0.5".
    return new BigDecimal(value.trim()).toPlainString();
  }

  /**
   * @return a number as it is, anything else as a quoted SQL string literal
   */
  public static String literal(Object value)
  {
    if ( value == null )
    {
      return "null";
    }
    if ( value instanceof Number )
    {
      return value.toString();
    }
    // Doubling each quote keeps it inside the literal: it's becomes 'it''s'.
    return "'" + value.toString().replace("'", "''") + "'";
  }

  /**
   * @return ('a', 'b') for the values, each of which must be of that type
   */
  public static String literalGroup(Collection<?> values, Class<?> type)
  {
    // An empty collection gives "()".
    StringBuilder group = new StringBuilder("(");
    for ( Iterator<?> i = values.iterator(); i.hasNext(); )
    {
      // cast throws ClassCastException for a value of another type. A null passes the cast and is
      // written as null.
      group.append(literal(type.cast(i.next())));
      if ( i.hasNext() )
      {
        group.append(", ");
      }
    }
    return group.append(')').toString();
  }

  /**
   * @param ids "3, 1,3"
   * @return "3,1": the numbers, each once
   */
  public static String uniqueIds(String ids)
  {
    Set<String> unique = new LinkedHashSet<String>();
    // Every piece must be a number, so an empty piece, as in "3,,1", throws.
    for ( String id : ids.split(",") )
    {
      unique.add(number(id));
    }
    return StringUtils.join(unique.iterator(), ',');
  }

  /**
   * @return the BPDs' numbers as a comma list, or -1 for none
   */
  public static String buildBpdIdsFilter(Collection<ID<POType.BPD>> bpdIds)
  {
    // A value is always returned, so the comma list is never empty.
    if ( bpdIds.isEmpty() )
    {
      return "-1";
    }
    Set<String> numbers = new LinkedHashSet<String>();
    for ( ID<POType.BPD> bpdId : bpdIds )
    {
      // The LinkedHashSet drops repeated BPDs and keeps the first-seen order.
      numbers.add(ID.getBigDecimal(bpdId).toPlainString());
    }
    return StringUtils.join(numbers.iterator(), ',');
  }
}
