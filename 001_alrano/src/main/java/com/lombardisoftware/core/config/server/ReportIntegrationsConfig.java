/*
 * Gives read access to the report SQL and filter texts under the report-integrations element: each
 * public getter passes a fixed child name to query, which returns that child's trimmed text.
 * Nothing is cached or checked, so every call reads the JDOM element again and sees any change
 * made to it. A missing child gives null, and an empty one gives an empty string.
 */
package com.lombardisoftware.core.config.server;

import org.jdom.Element;

/**
 * The report queries and filters under server/portal/report-integrations in TWConfiguration.xml,
 * one getter per element, named like it.
 */
public class ReportIntegrationsConfig
{
  /**
   * The report-integrations element handed over by PortalConfig; it must not be null, because
   * query reads it on every call.
   */
  private final Element element;

  public ReportIntegrationsConfig(Element element)
  {
    this.element = element;
  }

  /**
   * getChildTextTrim removes only surrounding whitespace, so a query written over several indented
   * lines keeps its inner line breaks; for a child holding "  select 1  " it returns "select 1".
   */
  private String query(String name)
  {
    return element.getChildTextTrim(name);
  }

  /**
   * Filter getters end in Filter and read elements ending in -filter; names are matched exactly,
   * so a misspelt element makes the getter return null.
   */
  public String getUsersForGroupsFilter()
  {
    return query("users-for-groups-filter");
  }

  public String getGroupsForParticipantsFilter()
  {
    return query("groups-for-participants-filter");
  }

  public String getGroupsForUsersFilter()
  {
    return query("groups-for-users-filter");
  }

  public String getGroupsForGroupsFilter()
  {
    return query("groups-for-groups-filter");
  }

  public String getManagedGroupsForGroupsFilter()
  {
    return query("managed-groups-for-groups-filter");
  }

  public String getRelatedGroupsForGroupsFilter()
  {
    return query("related-groups-for-groups-filter");
  }

  public String getMyPerformanceTeamsQuery()
  {
    return query("my-performance-teams-query");
  }

  public String getMyTeamPerformanceTeamsQuery()
  {
    return query("my-team-performance-teams-query");
  }

  /**
   * The count query and the row query for at-risk summaries are separate elements, so editing one
   * leaves the other unchanged.
   */
  public String getActivityAtRiskSummaryCountQuery()
  {
    return query("activity-at-risk-summary-count-query");
  }

  public String getActivityAtRiskSummaryQuery()
  {
    return query("activity-at-risk-summary-query");
  }

  public String getActivityOnTrackSummaryCountQuery()
  {
    return query("activity-on-track-summary-count-query");
  }

  public String getActivityOnTrackSummaryQuery()
  {
    return query("activity-on-track-summary-query");
  }

  public String getActivityOverdueSummaryCountQuery()
  {
    return query("activity-overdue-summary-count-query");
  }

  public String getActivityOverdueSummaryQuery()
  {
    return query("activity-overdue-summary-query");
  }

  public String getActivitySummaryTableQuery()
  {
    return query("activity-summary-table-query");
  }

  public String getActivityDurationQuery()
  {
    return query("activity-duration-query");
  }

  public String getInstanceActiveQuery()
  {
    return query("instance-active-query");
  }

  public String getInstanceActiveDueDatesQuery()
  {
    return query("instance-active-due-dates-query");
  }

  public String getInstanceActiveProjTimeToCompletionQuery()
  {
    return query("instance-active-proj-time-to-completion-query");
  }

  /**
   * Active and closed instance queries are read on their own; an empty instance-closed-query
   * element gives "" rather than null.
   */
  public String getInstanceClosedQuery()
  {
    return query("instance-closed-query");
  }

  public String getInstanceDetailsQuery()
  {
    return query("instance-details-query");
  }

  public String getInstanceDetailsTableQuery()
  {
    return query("instance-details-table-query");
  }

  public String getRolesUsersQuery()
  {
    return query("roles-users-query");
  }

  /**
   * Reads a different element from task-open-and-closed-team-query below, and each one can be
   * absent without the other, returning null.
   */
  public String getTaskOpenAndClosedTeamZeroQuery()
  {
    return query("task-open-and-closed-team-zero-query");
  }

  public String getTaskOpenAndClosedTeamQuery()
  {
    return query("task-open-and-closed-team-query");
  }

  public String getTaskOpenAndClosedUserTrendStartQuery()
  {
    return query("task-open-and-closed-user-trend-start-query");
  }

  public String getTaskOpenAndClosedUserIdsQuery()
  {
    return query("task-open-and-closed-user-ids-query");
  }

  public String getTaskOpenAndClosedUserIdsWithTrendQuery()
  {
    return query("task-open-and-closed-user-ids-with-trend-query");
  }

  public String getTaskOverdueInRangeQuery()
  {
    return query("task-overdue-in-range-query");
  }

  public String getTaskWhenWillGoOverdueQuery()
  {
    return query("task-when-will-go-overdue-query");
  }

  public String getTaskDetailsQuery()
  {
    return query("task-details-query");
  }

  public String getTaskSummaryByActivityQuery()
  {
    return query("task-summary-by-activity-query");
  }

  public String getTaskSummaryForUserQuery()
  {
    return query("task-summary-for-user-query");
  }

  /**
   * Unlike most getters here, these three tasks-for-user getters and their element names carry no
   * query suffix.
   */
  public String getTasksForUserByTeam()
  {
    return query("tasks-for-user-by-team");
  }

  public String getTasksForUserByUser()
  {
    return query("tasks-for-user-by-user");
  }

  public String getTasksForUserByTeamAndUser()
  {
    return query("tasks-for-user-by-team-and-user");
  }

  public String getTimingIntervalAvgDurationQuery()
  {
    return query("timing-interval-avg-duration-query");
  }

  public String getTimingIntervalDetailsQuery()
  {
    return query("timing-interval-details-query");
  }

  public String getTimingIntervalDurationTrendQuery()
  {
    return query("timing-interval-duration-trend-query");
  }

  /**
   * Each simple variant reads its own element, so a configuration may define the full trend query,
   * the simple one, both or neither.
   */
  public String getTimingIntervalDurationTrendSimpleQuery()
  {
    return query("timing-interval-duration-trend-simple-query");
  }

  public String getTimingIntervalInstancesQuery()
  {
    return query("timing-interval-instances-query");
  }

  public String getTimingIntervalInstancesSimpleQuery()
  {
    return query("timing-interval-instances-simple-query");
  }

  public String getTimingIntervalNameFromIdQuery()
  {
    return query("timing-interval-name-from-id-query");
  }

  public String getTimingIntervalsForProcessQuery()
  {
    return query("timing-intervals-for-process-query");
  }

  public String getUserProcessListFromTasksQuery()
  {
    return query("user-process-list-from-tasks-query");
  }

  public String getUserProcessListFromTeamTasksQuery()
  {
    return query("user-process-list-from-team-tasks-query");
  }

  public String getUserProcessListFromTasksCompletedQuery()
  {
    return query("user-process-list-from-tasks-completed-query");
  }

  public String getUserProcessListFromTeamTasksCompletedQuery()
  {
    return query("user-process-list-from-team-tasks-completed-query");
  }

  public String getUserRolesQuery()
  {
    return query("user-roles-query");
  }

  public String getUserTeamSizeQuery()
  {
    return query("user-team-size-query");
  }

  /**
   * Follows the same rule as the rest: the trimmed text of sla-for-process-query, or null when the
   * element does not have that child.
   */
  public String getSlaForProcessQuery()
  {
    return query("sla-for-process-query");
  }
}
