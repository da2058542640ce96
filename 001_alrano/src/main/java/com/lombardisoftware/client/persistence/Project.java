package com.lombardisoftware.client.persistence;

/**
 * A project (a row of the project table).
 */
public class Project
{
  private final String shortName;

  /**
   * shortName is null when the short_name column is null.
   */
  Project(String shortName)
  {
    this.shortName = shortName;
  }

  public String getShortName()
  {
    return shortName;
  }
}
