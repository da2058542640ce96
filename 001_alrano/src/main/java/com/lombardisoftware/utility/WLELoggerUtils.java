package com.lombardisoftware.utility;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class WLELoggerUtils
{
  /**
   * Logs the message of that key in the logger's bundle at SEVERE, with its parameters and the
   * exception.
   */
  public static void logError(Logger logger, String key, Object[] params, Throwable thrown)
  {
    // The key is the message. A formatter looks it up in the bundle and fills {0} from the
    // parameters, and falls back to the key itself when the bundle lacks it.
    LogRecord record = new LogRecord(Level.SEVERE, key);
    // log(LogRecord) fills in neither the logger name nor the bundle, so both are copied from the
    // logger.
    record.setLoggerName(logger.getName());
    record.setResourceBundle(logger.getResourceBundle());
    record.setResourceBundleName(logger.getResourceBundleName());
    record.setParameters(params);
    record.setThrown(thrown);
    logger.log(record);
  }
}
