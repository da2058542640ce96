package com.ibm.bpm.logging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Keeps loggers in named groups (and so keeps them, with their levels, alive).
 */
public class LoggerHelper
{
  /**
   * Static and never cleared, so every logger added stays reachable as long as this class is
   * loaded.
   */
  private static final Map<String, List<Logger>> groups = new HashMap<String, List<Logger>>();

  public static synchronized void addLoggerToGroup(Logger logger, String groupName)
  {
    List<Logger> group = groups.get(groupName);
    if ( group == null )
    {
      group = new ArrayList<Logger>();
      groups.put(groupName, group);
    }
    // Duplicates are not checked; a logger added twice is held twice.
    group.add(logger);
  }
}
