/*
 * Reads portal settings from the server/portal element: the boolean and int getters parse the
 * child text on each call, and the report-integrations child is wrapped once at construction.
 */
package com.lombardisoftware.core.config.server;

import org.jdom.Element;

/**
 * The settings under server/portal in TWConfiguration.xml.
 */
public class PortalConfig
{
  private final Element element;
  private final ReportIntegrationsConfig reportIntegrations;

  public PortalConfig(Element element)
  {
    this.element = element;
    reportIntegrations = new ReportIntegrationsConfig(element.getChild("report-integrations"));
  }

  public ReportIntegrationsConfig getReportIntegrations()
  {
    return reportIntegrations;
  }

  public boolean getMyTeamPerformanceTaskVisibilityForRelatedGroups()
  {
    // parseBoolean gives true only for "true" in any case; a missing child (null) or any other
    // text gives false.
    return Boolean.parseBoolean(element.getChildTextTrim("my-team-performance-task-visibility-for-related-groups"));
  }

  public boolean getMyTeamPerformanceTaskVisibilityForUserAssignedTasks()
  {
    return Boolean.parseBoolean(element.getChildTextTrim("my-team-performance-task-visibility-for-user-assigned-tasks"));
  }

  public int getMyTeamPerformanceMaxTaskListSize()
  {
    // Text is trimmed first, so " 50 " parses as 50; a missing child or non-numeric text throws
    // NumberFormatException.
    return Integer.parseInt(element.getChildTextTrim("my-team-performance-max-task-list-size"));
  }

  public int getMyTeamPerformanceMaxUserListSizePerformanceChart()
  {
    return Integer.parseInt(element.getChildTextTrim("my-team-performance-max-user-list-size-performance-chart"));
  }
}
