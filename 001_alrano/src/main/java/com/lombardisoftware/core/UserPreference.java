package com.lombardisoftware.core;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The locale and time zone that a user has chosen.
 */
public class UserPreference
{
  private final Locale locale;
  private final TimeZone timeZone;

  /**
   * Either value may be null; LocaleUtils falls back to the default locale when the locale is
   * null.
   */
  public UserPreference(Locale locale, TimeZone timeZone)
  {
    this.locale = locale;
    this.timeZone = timeZone;
  }

  public Locale getLocale()
  {
    return locale;
  }

  public TimeZone getTimeZone()
  {
    return timeZone;
  }
}
