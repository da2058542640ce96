package com.lombardisoftware.logger;

/**
 * The names of the logger groups.
 */
public class WLELoggerConstants
{
  /**
   * These are logger names, so changing one moves its output to another logger.
   */
  public static final String WLE_LOGGER = "WLE_LOGGER";
  public static final String LINKAGE_LOGGER = "LINKAGE_LOGGER";
}
