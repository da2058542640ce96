/*
 * Copies whatever an enumeration still holds, in its order, into a new list, using it up.
 */
package com.lombardisoftware.utility.collections;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class CollectionBuilder
{
  public static <T> List<T> buildList(Enumeration<T> elements)
  {
    return Collections.list(elements);
  }
}
