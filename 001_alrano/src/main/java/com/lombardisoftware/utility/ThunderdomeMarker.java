package com.lombardisoftware.utility;

import java.util.logging.Logger;

/**
 * Marks known work that is still to be done.
 */
public class ThunderdomeMarker
{
  private static final Logger logger = Logger.getLogger(ThunderdomeMarker.class.getName());

  public static void todoNeedsIssue(String note)
  {
    // FINE is below the default INFO level, so these notes are only seen when the logger level is
    // lowered.
    logger.fine(note);
  }
}
