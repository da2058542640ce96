package com.lombardisoftware.core.chart;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class ChartUtils
{
  private static final Messages messages = new Messages();

  /**
   * @return the texts of the chart.DBKeys.* keys that report queries return
   */
  public static Messages getMessages()
  {
    return messages;
  }

  /**
   * The chart messages bundle, ChartMessages.properties.
   */
  public static class Messages
  {
    private static final String BUNDLE = "ChartMessages";

    private Messages()
    {
    }

    public String getMessage(String key, Locale locale, Object[] args)
    {
      // The bundle is fetched on each call through ResourceBundle's cache. A missing key throws
      // MissingResourceException. The locale also formats the numbers and dates in args.
      return new MessageFormat(ResourceBundle.getBundle(BUNDLE, locale).getString(key), locale).format(args);
    }
  }
}
