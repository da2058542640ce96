package com.lombardisoftware.core;

import java.text.MessageFormat;

public class StringUtilities
{
  /**
   * Builds a format for a query whose own single quotes are SQL quotes: each is doubled, so that
   * MessageFormat writes it back as it is, and only the {n} placeholders are replaced.
   */
  public static MessageFormat buildQueryMessageFormat(String sql)
  {
    // For example, "name = '{0}'" becomes "name = ''{0}''", which formats with "x" to "name =
    // 'x'".
    return new MessageFormat(sql.replace("'", "''"));
  }
}
