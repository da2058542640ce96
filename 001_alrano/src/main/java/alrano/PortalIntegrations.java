/*
 * Builds SQL report queries from templates held in the portal configuration, runs each one against
 * one of two named data sources, and returns the result set as a JDOM Element. Every public method
 * turns its string parameters into pieces of SQL, places them by position into a static
 * MessageFormat and passes the text to Queries.executeSQL. These pieces are quoted literals,
 * number lists, BPD id filters or nested user and group subqueries. Most of the queries also
 * receive the current user's id. User and group parameters use a "keyword:ids" scheme that
 * buildUserIdsFilter and buildGroupIdsFilter expand. Two portal settings can widen these
 * parameters first, and some results are post-processed: chart message keys are localized, and the
 * My Performance team list is de-duplicated and renamed with project short names.
 */
package alrano;

import com.ibm.bpm.logging.LoggerHelper;
import com.lombardisoftware.client.LocaleUtils;
import com.lombardisoftware.client.delegate.SecurityDelegateFactory;
import com.lombardisoftware.client.persistence.Branch;
import com.lombardisoftware.client.persistence.BranchFactory;
import com.lombardisoftware.client.persistence.Project;
import com.lombardisoftware.client.persistence.ProjectFactory;
import com.lombardisoftware.client.persistence.Snapshot;
import com.lombardisoftware.client.persistence.SnapshotFactory;
import com.lombardisoftware.client.persistence.common.ID;
import com.lombardisoftware.client.persistence.common.POType;
import com.lombardisoftware.component.common.workflow.ExecutionContext;
import com.lombardisoftware.component.common.workflow.ExecutionContextRegistry;
import com.lombardisoftware.core.StringUtilities;
import com.lombardisoftware.core.AlraNoException;
import com.lombardisoftware.core.AlraNoRuntimeException;
import com.lombardisoftware.core.UserPreference;
import com.lombardisoftware.core.chart.ChartUtils;
import com.lombardisoftware.core.config.TWConfiguration;
import com.lombardisoftware.core.config.server.PortalConfig;
import com.lombardisoftware.core.config.server.ReportIntegrationsConfig;
import com.lombardisoftware.core.script.js.objects.ReportScriptable;
import com.lombardisoftware.data.HttpRequestModel;
import com.lombardisoftware.logger.WLELoggerConstants;
import com.lombardisoftware.servlet.WebComponentRegistry;
import com.lombardisoftware.utility.ThunderdomeMarker;
import com.lombardisoftware.utility.WLELoggerUtils;
import com.lombardisoftware.utility.collections.CollectionBuilder;
import com.lombardisoftware.utility.db.QueryUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NamingException;

import org.apache.commons.lang.StringUtils;
import org.jdom.Element;

/**
 * 
 * <p>Contains all methods associated with querying the database for a portal query name.</p>
 * 
 */
public class PortalIntegrations
{
  static
  {
    ThunderdomeMarker.todoNeedsIssue( "MessageFormat instances are not thread safe" );
  }

  /**
   * The logger is created with a resource bundle name, so invoke can log the error by message key
   * plus arguments. CLASS_NAME below is the source class given to every logp call in this class.
   */
  private static final Logger logger = Logger.getLogger(PortalIntegrations.class.getName(), "WLEPIIMessages" );
  static
  {
    LoggerHelper.addLoggerToGroup( logger, WLELoggerConstants.WLE_LOGGER );
  }

  private static final String CLASS_NAME = PortalIntegrations.class.getName();

  /**
   * These are the names of the two data sources. The template a method formats must match the
   * database it targets: instanceActive, instanceClosed, instanceActiveProjectedTimeToCompletion
   * and the timing-interval methods use PERF_DB, while the task, activity, team and process-list
   * methods use PROC_DB.
   */
  private static final String PROC_DB = "jdbc/AlraNoDB";
  private static final String PERF_DB = "jdbc/PerformanceDB";

  /**
   * Both configuration objects, and every query text below, are read once during class
   * initialization. The templates are therefore fixed for the life of the loaded class, and later
   * changes to the configured query text are not seen by these static final fields.
   */
  private static final ReportIntegrationsConfig reportIntegrationsConfig = TWConfiguration.getInstance().getServer().getPortal().getReportIntegrations();
  
  private static final PortalConfig portalConfig = TWConfiguration.getInstance().getServer().getPortal();

  /**
   * The six filter templates are always formatted with a single argument. The output of one is
   * often used as the argument of another, which is how buildUserIdsFilter and buildGroupIdsFilter
   * build a nested subquery from the inside out.
   */
  private static final String  usersForGroupsFilter = reportIntegrationsConfig.getUsersForGroupsFilter();
  private static final MessageFormat  usersForGroupsFilterFormat =  StringUtilities.buildQueryMessageFormat(usersForGroupsFilter);
  
  private static final String  groupsForParticipantsFilter = reportIntegrationsConfig.getGroupsForParticipantsFilter();
  private static final MessageFormat  groupsForParticipantsFilterFormat =
    StringUtilities.buildQueryMessageFormat(groupsForParticipantsFilter);
  
  private static final String  groupsForUsersFilter = reportIntegrationsConfig.getGroupsForUsersFilter();
  private static final MessageFormat  groupsForUsersFilterFormat = StringUtilities.buildQueryMessageFormat(groupsForUsersFilter); 
  
  private static final String  groupsForGroupsFilter = reportIntegrationsConfig.getGroupsForGroupsFilter();
  private static final MessageFormat  groupsForGroupsFilterFormat = StringUtilities.buildQueryMessageFormat(groupsForGroupsFilter); 
  
  private static final String managedGroupsForGroupsFilter = reportIntegrationsConfig.getManagedGroupsForGroupsFilter();
  private static final MessageFormat managedGroupsForGroupsFilterFormat = StringUtilities.buildQueryMessageFormat(managedGroupsForGroupsFilter);

  private static final String relatedGroupsForGroupsFilter = reportIntegrationsConfig.getRelatedGroupsForGroupsFilter();
  private static final MessageFormat relatedGroupsForGroupsFilterFormat = StringUtilities.buildQueryMessageFormat(relatedGroupsForGroupsFilter);

  /*
   * Keywords for queries where a user and/or group id collection may appear.
   */
  private static final String PARTICIPANT_GROUP_ALL_USERS = "All Users";
  /**
   * The keyword is the part before the first colon of a userIds or groupIds parameter, as in
   * "groups-for-users:12,15". buildUserIdsFilter reads the users-* keywords and
   * buildGroupIdsFilter reads the groups-* keywords. addRelatedGroupsIfNeeded and
   * addUserAssignedTasksIfNeeded rewrite one keyword into another.
   */
  public static final String  USERS_FOR_GROUPS_FILTER     = "users-for-groups";
  public static final String  USERS_FOR_PARTICIPANTS_FILTER = "users-for-participants";
  public static final String  MANAGED_USERS_FOR_USERS     = "managed-users-for-users";
  public static final String  GROUPS_FOR_USERS            = "groups-for-users";
  public static final String  GROUPS_FOR_GROUPS           = "groups-for-groups";
  public static final String  GROUPS_FOR_PARTICIPANTS     = "groups-for-participants";
  public static final String  MANAGED_GROUPS_FOR_USERS    = "managed-groups-for-users";
  public static final String RELATED_MANAGED_GROUPS_FOR_USERS = "related-managed-groups-for-users";
  public static final String  RELATED_GROUPS_FOR_GROUPS   = "related-groups-for-groups";
  public static final String  RELATED_GROUPS_FOR_PARTICIPANTS   = "related-groups-for-participants";
  /**
   * This is the sentinel for "no user restriction" and "no group restriction". Both constants hold
   * the same string, so a value matches either check. The build methods return it unchanged
   * instead of expanding it. calculateTaskCondition uses it to choose a template, and
   * userProcessListFromTasks uses it to choose the team query.
   */
  public static final String  NO_USER_FILTER              = ".5";
  public static final String  NO_GROUP_FILTER             = ".5";   

  /*
   * Query for "My Performance" report - returns team and process names for a specified user.
   */
  private static final String  myPerformanceTeamsQuery  = reportIntegrationsConfig.getMyPerformanceTeamsQuery();
  private static final MessageFormat  myPerformanceTeamsQueryFormat = 
    StringUtilities.buildQueryMessageFormat(myPerformanceTeamsQuery);  

  private static final String  myTeamPerformanceTeamsQuery  = reportIntegrationsConfig.getMyTeamPerformanceTeamsQuery();
  private static final MessageFormat  myTeamPerformanceTeamsQueryFormat = 
    StringUtilities.buildQueryMessageFormat(myTeamPerformanceTeamsQuery);    

  private static final String  activityAtRiskSummaryCountQuery  = reportIntegrationsConfig.getActivityAtRiskSummaryCountQuery();
  /**
   * Templates built with the plain constructor follow MessageFormat's own syntax for the
   * configured SQL. A single quote starts a quoted run, so a literal SQL quote has to be written
   * as two single quotes in the configuration, and braces mark argument positions.
   */
  private static final MessageFormat activityAtRiskSummaryCountQueryFormat =  new MessageFormat(activityAtRiskSummaryCountQuery);

  private static final String  activityAtRiskSummaryQuery  = reportIntegrationsConfig.getActivityAtRiskSummaryQuery();
  private static final MessageFormat activityAtRiskSummaryQueryFormat = new MessageFormat(activityAtRiskSummaryQuery) ;

  private static final String  activityOnTrackSummaryCountQuery  = reportIntegrationsConfig.getActivityOnTrackSummaryCountQuery();
  private static final MessageFormat activityOnTrackSummaryCountQueryFormat = new MessageFormat(activityOnTrackSummaryCountQuery);

  private static final String  activityOnTrackSummaryQuery  = reportIntegrationsConfig.getActivityOnTrackSummaryQuery();
  private static final MessageFormat activityOnTrackSummaryQueryFormat = new MessageFormat(activityOnTrackSummaryQuery);

  private static final String  activityOverdueSummaryCountQuery  = reportIntegrationsConfig.getActivityOverdueSummaryCountQuery();
  private static final MessageFormat activityOverdueSummaryCountQueryFormat = new MessageFormat(activityOverdueSummaryCountQuery);

  private static final String  activityOverdueSummaryQuery  = reportIntegrationsConfig.getActivityOverdueSummaryQuery();
  private static final MessageFormat activityOverdueSummaryQueryFormat = new MessageFormat(activityOverdueSummaryQuery);
  
  private static final String  activitySummaryTableQuery  = reportIntegrationsConfig.getActivitySummaryTableQuery();
  private static final MessageFormat activitySummaryTableQueryFormat = new MessageFormat(activitySummaryTableQuery);

  private static final String  activityDurationQuery  = reportIntegrationsConfig.getActivityDurationQuery();
  private static final MessageFormat activityDurationQueryFormat = new MessageFormat(activityDurationQuery);

  private static final String  instanceActiveQuery  = reportIntegrationsConfig.getInstanceActiveQuery();
  private static final MessageFormat instanceActiveQueryFormat = new MessageFormat(instanceActiveQuery);

  private static final String  instanceActiveDueDatesQuery  = reportIntegrationsConfig.getInstanceActiveDueDatesQuery();
  private static final MessageFormat instanceActiveDueDatesQueryFormat = new MessageFormat(instanceActiveDueDatesQuery);

  private static final String  instanceActiveProjTimeToCompletionQuery  = reportIntegrationsConfig.getInstanceActiveProjTimeToCompletionQuery();
  private static final MessageFormat  instanceActiveProjTimeToCompletionQueryFormat = new MessageFormat(instanceActiveProjTimeToCompletionQuery);

  private static final String  instanceClosedQuery  = reportIntegrationsConfig.getInstanceClosedQuery();
  private static final MessageFormat instanceClosedQueryFormat = new MessageFormat(instanceClosedQuery);

  private static final String  instanceDetailsQuery  = reportIntegrationsConfig.getInstanceDetailsQuery();
  private static final MessageFormat  instanceDetailsQueryFormat = new MessageFormat(instanceDetailsQuery);

  private static final String  instanceDetailsTableQuery  = reportIntegrationsConfig.getInstanceDetailsTableQuery();
  private static final MessageFormat instanceDetailsTableQueryFormat = new MessageFormat(instanceDetailsTableQuery);

  @Deprecated
  private static final String  rolesUsersQuery  = reportIntegrationsConfig.getRolesUsersQuery();
  /**
   * This field is still initialized at class load even though it is deprecated, because rolesUsers
   * still formats it.
   */
  @Deprecated
  private static final MessageFormat  rolesUsersQueryFormat = StringUtilities.buildQueryMessageFormat(rolesUsersQuery);
  
  private static final String taskOpenAndClosedTeamZeroQuery = reportIntegrationsConfig.getTaskOpenAndClosedTeamZeroQuery();
  private static final MessageFormat taskOpenAndClosedTeamZeroQueryFormat = new MessageFormat(taskOpenAndClosedTeamZeroQuery);
  
  private static final String taskOpenAndClosedTeamQuery = reportIntegrationsConfig.getTaskOpenAndClosedTeamQuery();
  private static final MessageFormat taskOpenAndClosedTeamQueryFormat = new MessageFormat(taskOpenAndClosedTeamQuery);
  
  private static final String taskOpenAndClosedUserTrendStartQuery = reportIntegrationsConfig.getTaskOpenAndClosedUserTrendStartQuery();
  private static final MessageFormat taskOpenAndClosedUserTrendStartQueryFormat = new MessageFormat(taskOpenAndClosedUserTrendStartQuery);
  
  private static final String taskOpenAndClosedUserIdsQuery = reportIntegrationsConfig.getTaskOpenAndClosedUserIdsQuery();
  private static final MessageFormat taskOpenAndClosedUserIdsQueryFormat = new MessageFormat(taskOpenAndClosedUserIdsQuery);
  
  private static final String taskOpenAndClosedUserIdsWithTrendQuery = reportIntegrationsConfig.getTaskOpenAndClosedUserIdsWithTrendQuery();
  private static final MessageFormat taskOpenAndClosedUserIdsWithTrendQueryFormat = new MessageFormat(taskOpenAndClosedUserIdsWithTrendQuery);
  
  private static final String taskOverdueInRangeQuery = reportIntegrationsConfig.getTaskOverdueInRangeQuery();
  private static final MessageFormat taskOverdueInRangeQueryFormat = new MessageFormat(taskOverdueInRangeQuery);
  
  private static final String taskWhenWillGoOverdueQuery = reportIntegrationsConfig.getTaskWhenWillGoOverdueQuery();
  private static final MessageFormat taskWhenWillGoOverdueQueryFormat = new MessageFormat(taskWhenWillGoOverdueQuery);
  
  private static final String taskDetailsQuery = reportIntegrationsConfig.getTaskDetailsQuery();
  private static final MessageFormat taskDetailsQueryFormat = new MessageFormat(taskDetailsQuery);
  
  /**
   * This is the chunk size for taskDetails. The task id list is cut into groups of at most this
   * many ids, and each group is formatted into its own copy of taskDetailsQuery.
   */
  private static final int MAX_NUMBER_OF_EXPRESSIONS = 1000;

  private static final String  taskSummaryByActivityQuery  = reportIntegrationsConfig.getTaskSummaryByActivityQuery();
  private static final MessageFormat taskSummaryByActivityQueryFormat = new MessageFormat(taskSummaryByActivityQuery);
  
  private static final String taskSummaryForUserQuery  = reportIntegrationsConfig.getTaskSummaryForUserQuery();
  
  private static final MessageFormat taskSummaryForUserQueryFormat = new MessageFormat(taskSummaryForUserQuery);
  
  /**
   * calculateTaskCondition chooses one of these three condition templates. Each takes a table
   * prefix as its last argument, so the same condition fits queries that name the task table
   * "task" or "t3".
   */
  private static final String tasksForUserByTeam =  reportIntegrationsConfig.getTasksForUserByTeam();
  
  private static final String tasksForUserByUser = reportIntegrationsConfig.getTasksForUserByUser();
  
  private static final String tasksForUserByTeamAndUser = reportIntegrationsConfig.getTasksForUserByTeamAndUser();
  
  private static final MessageFormat tasksForUserByTeamFormat = StringUtilities.buildQueryMessageFormat(tasksForUserByTeam);
  
  private static final MessageFormat tasksForUserByUserFormat = StringUtilities.buildQueryMessageFormat(tasksForUserByUser);
  
  private static final MessageFormat tasksForUserByTeamAndUserFormat = StringUtilities.buildQueryMessageFormat(tasksForUserByTeamAndUser);

  private static final String  timingIntervalAvgDurationQuery  = reportIntegrationsConfig.getTimingIntervalAvgDurationQuery();
  private static final MessageFormat timingIntervalAvgDurationQueryFormat = 
    StringUtilities.buildQueryMessageFormat(timingIntervalAvgDurationQuery);

  private static final String  timingIntervalDetailsQuery  = reportIntegrationsConfig.getTimingIntervalDetailsQuery();
  private static final MessageFormat timingIntervalDetailsQueryFormat = 
    StringUtilities.buildQueryMessageFormat(timingIntervalDetailsQuery);

  private static final String  timingIntervalDurationTrendQuery  = reportIntegrationsConfig.getTimingIntervalDurationTrendQuery();
  private static final MessageFormat timingIntervalDurationTrendQueryFormat = 
    new MessageFormat(timingIntervalDurationTrendQuery);

  /**
   * Query where no timing interval is specified.
   */
  private static final String  timingIntervalDurationTrendSimpleQuery  = 
    reportIntegrationsConfig.getTimingIntervalDurationTrendSimpleQuery();
  private static final MessageFormat timingIntervalDurationTrendSimpleQueryFormat = 
    new MessageFormat(timingIntervalDurationTrendSimpleQuery);

  private static final String  timingIntervalInstancesQuery  = reportIntegrationsConfig.getTimingIntervalInstancesQuery();
  private static final MessageFormat timingIntervalInstancesQueryFormat = 
    StringUtilities.buildQueryMessageFormat(timingIntervalInstancesQuery);

  /**
   * Query where no timing interval is specified.
   */
  private static final String  timingIntervalInstancesSimpleQuery  = 
    reportIntegrationsConfig.getTimingIntervalInstancesSimpleQuery();
  private static final MessageFormat timingIntervalInstancesSimpleQueryFormat = 
    StringUtilities.buildQueryMessageFormat(timingIntervalInstancesSimpleQuery);

  private static final String  timingIntervalNameFromIdQuery  = reportIntegrationsConfig.getTimingIntervalNameFromIdQuery();
  private static final MessageFormat timingIntervalNameFromIdQueryFormat = 
    StringUtilities.buildQueryMessageFormat(timingIntervalNameFromIdQuery);

  private static final String  timingIntervalsForProcessQuery  = reportIntegrationsConfig.getTimingIntervalsForProcessQuery();
  private static final MessageFormat timingIntervalsForProcessQueryFormat = 
    StringUtilities.buildQueryMessageFormat(timingIntervalsForProcessQuery);  

  /**
   * userProcessListFromTasks formats all four process-list templates with the same three
   * arguments. Which one runs depends on whether open or completed tasks are asked for and whether
   * a user filter is present.
   */
  private static final String  processListFromTasksQuery = reportIntegrationsConfig.getUserProcessListFromTasksQuery();
  private static final MessageFormat processListFromTasksQueryFormat =
    StringUtilities.buildQueryMessageFormat(processListFromTasksQuery);  
 
  private static final String  userProcessListFromTeamTaskQuery = reportIntegrationsConfig.getUserProcessListFromTeamTasksQuery();
  private static final MessageFormat userProcessListFromTeamTaskQueryFormat =
    StringUtilities.buildQueryMessageFormat(userProcessListFromTeamTaskQuery);  
 
  private static final String  processListFromTasksCompletedQuery = reportIntegrationsConfig.getUserProcessListFromTasksCompletedQuery();
  private static final MessageFormat processListFromTasksQueryCompletedFormat =
    StringUtilities.buildQueryMessageFormat(processListFromTasksCompletedQuery);  
 
  private static final String  userProcessListFromTeamTaskCompletedQuery = reportIntegrationsConfig.getUserProcessListFromTeamTasksCompletedQuery();
  private static final MessageFormat userProcessListFromTeamTaskQueryCompletedFormat =
    StringUtilities.buildQueryMessageFormat(userProcessListFromTeamTaskCompletedQuery);  

  @Deprecated
  private static final String  userRolesQuery  = reportIntegrationsConfig.getUserRolesQuery();
  @Deprecated
  private static final MessageFormat userRolesQueryFormat = StringUtilities.buildQueryMessageFormat(userRolesQuery);

  private static final String  userTeamSizeQuery  = reportIntegrationsConfig.getUserTeamSizeQuery();
  private static final MessageFormat userTeamSizeQueryFormat = StringUtilities.buildQueryMessageFormat(userTeamSizeQuery);  

  /**
   * slaForProcess formats this template with exactly one argument, a ready-made SQL "and ... in
   * (...)" clause.
   */
  private static final String  slaForProcessQuery  = reportIntegrationsConfig.getSlaForProcessQuery();
  private static final MessageFormat  slaForProcessQueryFormat = 
    StringUtilities.buildQueryMessageFormat(slaForProcessQuery);
  
  /**
   * Returns the configuration value for generating a more precise list
   * 
   * @return the getMyTeamPerformanceTaskVisibilityForRelatedGroups
   */
  public static boolean getMyTeamPerformanceTaskVisibilityForRelatedGroups() 
  {
    // The flag is read from portalConfig on each call rather than cached here. When it is true,
    // addRelatedGroupsIfNeeded rewrites group keywords to their related-* forms.
    return portalConfig.getMyTeamPerformanceTaskVisibilityForRelatedGroups();
  }
  
  /**
   * Returns the configuration value for generating a more precise list
   * 
   * @return the getMyTeamPerformanceTaskVisibilityForUserAssignedTasks
   */
  public static boolean getMyTeamPerformanceTaskVisibilityForUserAssignedTasks()
  {
    // When this flag is true and the user filter is the sentinel, addUserAssignedTasksIfNeeded
    // derives a user filter from the group filter's keyword.
    return portalConfig.getMyTeamPerformanceTaskVisibilityForUserAssignedTasks();
  }
    
  /**
   * Returns the configuration for maximum number of tasks to show on My Team Performance list report
   * 
   * @return the MyTeamPerformanceMaxTaskListSize
   */
  public static int getMyTeamPerformanceMaxTaskListSize()
  {
    // This value and the next are only passed through from portalConfig to callers. No query in
    // this class uses them.
    return portalConfig.getMyTeamPerformanceMaxTaskListSize();
  }
  
  /**
   * Returns the configuration for generating the query on My Team Performance report
   * 
   * @return the MyTeamPerformanceMaxUserListSizePerformanceChart
   */
  public static int getMyTeamPerformanceMaxUserListSizePerformanceChart()
  {
    return portalConfig.getMyTeamPerformanceMaxUserListSizePerformanceChart();
  }
  
  /**
   * Unpacks key:value to get filter name and filter content and build queries at runtime
   * 
   * @param  userIds
   * 
   * @return the user filter, the input itself for NO_USER_FILTER, or null
   */
  private static String buildUserIdsFilter(String userIds)
  {
    // There are three input forms. Null returns null, and the sentinel returns itself; neither is
    // formatted. A plain id list with no colon goes only through QueryUtil.uniqueIds.
    // "keyword:ids" is split at the first colon, the ids go through QueryUtil.uniqueIds, and the
    // result is formatted into the keyword's template; for example, "users-for-groups:4,9" yields
    // usersForGroupsFilterFormat applied to the processed "4,9". An unknown keyword throws
    // IllegalArgumentException.
    final String METHOD_NAME = "buildUserIdsFilter()";
    
    if ( userIds == null )
    {
      return null;
    }
    
    if ( NO_USER_FILTER.equals(userIds) )
    {
      return userIds;
    }
    
    int pos = userIds.indexOf(':');
    
    if ( pos == -1 )
    {
      return QueryUtil.uniqueIds(userIds);
    }
    
    String filterName = userIds.substring(0, pos);
    String filterValue = QueryUtil.uniqueIds(userIds.substring(pos + 1));
    
    if ( USERS_FOR_GROUPS_FILTER.equals(filterName) )
    {
      // The FINE log formats the same filter once more, only inside the level check, so nothing
      // extra is built when FINE is off. The logged text equals the returned value.
      if (logger.isLoggable(Level.FINE)) {
    	  logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "USERS_FOR_GROUPS_FILTER"  + usersForGroupsFilterFormat.format(new Object[] { filterValue }));
      }
      return usersForGroupsFilterFormat.format(new Object[] { filterValue });
    }
    
    if ( USERS_FOR_PARTICIPANTS_FILTER.equals(filterName) )
    {
        if (logger.isLoggable(Level.FINE)) {
      	  logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "USERS_FOR_PARTICIPANTS_FILTER"  + usersForGroupsFilterFormat.format( new Object[] { groupsForParticipantsFilterFormat.format(new Object[] { filterValue }) }));
        }
      // The nesting runs innermost first: the ids are formatted into the groups-for-participants
      // template, and that text becomes the single argument of the users-for-groups template.
      return usersForGroupsFilterFormat.format( new Object[] { groupsForParticipantsFilterFormat.format(new Object[] { filterValue }) });
    }
    
    if ( MANAGED_USERS_FOR_USERS.equals(filterName) )
    {
        if (logger.isLoggable(Level.FINE)) {
      	  logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "MANAGED_USERS_FOR_USERS"  + usersForGroupsFilterFormat.format(new Object[] { managedGroupsForGroupsFilterFormat.format(new Object[] { groupsForUsersFilterFormat.format(new Object[] { filterValue }) }) }));
        }
      // There are three levels, innermost first: groups-for-users on the ids, then
      // managed-groups-for-groups on that text, then users-for-groups on the result. For
      // "managed-users-for-users:7", the returned SQL is the users template wrapping the
      // managed-groups template, which wraps the groups-for-users template around the processed
      // "7".
      return usersForGroupsFilterFormat.format(new Object[] { managedGroupsForGroupsFilterFormat.format(new Object[] { groupsForUsersFilterFormat.format(new Object[] { filterValue }) }) });
    }
    
    // Execution reaches this line when a colon was present but the prefix matched none of the
    // three user keywords. Group keywords such as "groups-for-users" also fail here, as does an id
    // list like "1:2", whose prefix "1" is no keyword.
    throw new IllegalArgumentException( "Unrecognized user filter: " + filterName );
  }
  
  /**
   * Unpacks key:value to get filter name and filter content and build queries at runtime
   * @param groupIds
   * 
   * @return the group filter, the input itself for NO_GROUP_FILTER, or null
   */
  private static String buildGroupIdsFilter(String groupIds)
  {
    // Null, the sentinel and plain id lists are handled exactly as in buildUserIdsFilter, but this
    // method knows seven group keywords. Every keyword except groups-for-users ends in
    // groupsForGroupsFilterFormat or relatedGroupsForGroupsFilterFormat as its outermost template.
    if ( groupIds == null )
    {
      return null;
    }
    if ( NO_GROUP_FILTER.equals(groupIds) )
    {
      return groupIds;
    }
    
    int pos = groupIds.indexOf(':');
    
    if ( pos == -1 )
    {
      return QueryUtil.uniqueIds(groupIds);
    }
    
    String filterName = groupIds.substring(0, pos);
    String filterValue = QueryUtil.uniqueIds(groupIds.substring(pos + 1));
    
    // Each unbraced if returns directly. The checks are exact string comparisons on the whole
    // prefix, so "related-groups-for-groups" never matches the shorter "groups-for-groups" test,
    // and the order of the checks does not change the result.
    if ( GROUPS_FOR_USERS.equals(filterName) )
      return groupsForUsersFilterFormat.format(new Object[] { filterValue });

    if ( GROUPS_FOR_GROUPS.equals(filterName) )
      return groupsForGroupsFilterFormat.format(new Object[] { filterValue });
    
    if ( GROUPS_FOR_PARTICIPANTS.equals(filterName) )
      return groupsForGroupsFilterFormat.format(new Object[] { groupsForParticipantsFilterFormat.format(new Object[] { filterValue }) });
    
    if ( MANAGED_GROUPS_FOR_USERS.equals(filterName) )
      return groupsForGroupsFilterFormat.format( new Object[] { managedGroupsForGroupsFilterFormat.format( new Object[] { groupsForUsersFilterFormat.format(new Object[] { filterValue }) }) });

    // Each related-* keyword reuses the chain of its plain counterpart and wraps it once more in
    // relatedGroupsForGroupsFilterFormat. For example, related-managed-groups-for-users applies
    // four templates in turn: groups-for-users, managed-groups-for-groups, groups-for-groups, then
    // related-groups-for-groups.
    if ( RELATED_MANAGED_GROUPS_FOR_USERS.equals(filterName) )
      return relatedGroupsForGroupsFilterFormat.format(new Object[]{ groupsForGroupsFilterFormat.format( new Object[] { managedGroupsForGroupsFilterFormat.format(new Object[] { groupsForUsersFilterFormat.format(new Object[] { filterValue }) }) }) });
 
    if ( RELATED_GROUPS_FOR_GROUPS.equals(filterName) )
      return relatedGroupsForGroupsFilterFormat.format(new Object[] { groupsForGroupsFilterFormat.format(new Object[] { filterValue }) });
    
    if ( RELATED_GROUPS_FOR_PARTICIPANTS.equals(filterName) )
      return relatedGroupsForGroupsFilterFormat.format(new Object[] { groupsForGroupsFilterFormat.format(new Object[] { groupsForParticipantsFilterFormat.format(new Object[] { filterValue }) }) });
 
    // Execution reaches this line when a prefix matched none of the seven group keywords; user
    // keywords such as "users-for-groups" also end here.
    throw new IllegalArgumentException("Unrecognized group filter: " + filterName);
  }
  
  /**
   * Queries the database for teams being currently monitored and generates a list of these teams.
   * 
   * @return Element XML List of teams
   * 
   * @throws SQLException
   * @throws NamingException
   * @throws IOException
   * @throws AlraNoException
   */
  public static Element myPerformanceTeams( ) 
  throws SQLException, NamingException, IOException, AlraNoException
  {
    final String METHOD_NAME = "myPerformanceTeams()";
    
    
    if ( logger.isLoggable(Level.FINE) )
    {
      logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "Entering the myPerformanceTeams() method");
    }
    
    // The user id is passed as a String built from its int value, so MessageFormat copies the
    // digits as they are. A Number argument would instead go through locale number formatting.
    final Object [] args = new Object [] { String.valueOf( getCurrentUserId().intValue() ) };
    final Element recordSet = executeQuery(myPerformanceTeamsQueryFormat.format(args), PROC_DB);
    // Records are edited in place: the returned Element is this same record set, with some
    // children removed through the iterator and some display names rewritten. In each record,
    // child 1 is the team display name, child 4 the branch id and child 5 the snapshot id.
    final List<Element> records = recordSet.getChildren();
    final Iterator<Element> recordIterator = records.iterator();
    
    // The outer key is the display name as the query returned it, taken before any rename; the
    // inner key is the project short name. Later records are compared against original names even
    // after earlier records have been prefixed.
    final Map<String, Map<String, Element>> targetRecordMap = new HashMap<String, Map<String, Element>>();
    
    while(recordIterator.hasNext()) 
    {
      Element srcRecord = recordIterator.next();
      String srcProjectAcronym = null;
      
      try 
      {
        if ( logger.isLoggable(Level.FINE) )
        {
          logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "Calling the getProjectAcronym()");
        }
        
        // The catch handles failures here, including the runtime wrapper thrown by the two factory
        // helpers. Such a record is neither removed nor entered in the map, so it stays in the
        // result with its name as queried.
        srcProjectAcronym = getProjectAcronym(srcRecord);
      }
      catch (Exception ex) 
      {
          if ( logger.isLoggable(Level.FINE) ) {
        	  logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "Inside the catch block for the getProjectAcronym(), The exception is:" + ex.toString());
          }

        continue;
      }
      
      if (logger.isLoggable(Level.FINE) ) {
          Element logDisplayNameElement = (Element) srcRecord.getChildren().get(1);
          String  logDisplayName = logDisplayNameElement.getText();
      	logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "Project acronym = " + srcProjectAcronym +
      			", team display name = " + logDisplayName);
      }
      
      // A null or empty acronym comes from a record with neither id, an unnamed snapshot or a
      // non-default snapshot. Such a record is dropped from the result.
      if (srcProjectAcronym == null || srcProjectAcronym.equals("")) 
      {
        if (logger.isLoggable(Level.FINE) ) {
        	logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "Unnamed snapshot, discarding team");
        }
        
        recordIterator.remove();
        continue;
      }
      
      Element srcDisplayNameElement = (Element) srcRecord.getChildren().get(1);
      String displayName = srcDisplayNameElement.getText();

      Map<String, Element> matchingRecords = targetRecordMap.get(displayName);
      
      // This is the first record seen with this display name. It keeps its name unchanged unless a
      // record from another project with the same name follows.
      if (matchingRecords == null) 
      {
        if (logger.isLoggable(Level.FINE) ) {
      	  logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "Team display name not in map, adding");
        }
        
        Map<String, Element>  mapOfAcronymsToRecords = new HashMap<String, Element>();
        
        mapOfAcronymsToRecords.put(srcProjectAcronym, srcRecord);
        targetRecordMap.put(displayName, mapOfAcronymsToRecords);
      }
      else 
      {
        // A repeated "All Users" team is always dropped, whatever its project, so only the first
        // one survives and it keeps its plain name.
        if ( displayName.equals(PARTICIPANT_GROUP_ALL_USERS) ) 
        {
          if (logger.isLoggable(Level.FINE) ) {
        	  logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "APAR JR54283: All Users already included in map, discarding");
          }
          
          recordIterator.remove();
        }
        else if ( !matchingRecords.containsKey(srcProjectAcronym) ) 
        {
          if (logger.isLoggable(Level.FINE) ) {
        	  logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "Team display name in map, project acronym not in map, prepending acronym to display name");
          }
          
          // A trace of the renaming: the first "Sales", from project A, stays "Sales". When
          // "Sales" from B arrives, the map holds one entry, so A's record becomes "A_Sales" and
          // B's becomes "B_Sales". A third from C finds two entries, so only C's record becomes
          // "C_Sales". The earlier record's acronym is looked up again outside the try, so a
          // failure at this point propagates out of the method.
          if ( matchingRecords.size() == 1 )
          {
            for ( String key : matchingRecords.keySet() )
            {
              Element matchingRecord = matchingRecords.get(key);
              String targetProjectAcronym = getProjectAcronym(matchingRecord);
              Element targetDisplayNameElement = (Element) matchingRecord.getChildren().get(1);
              
              updateDisplayName(targetDisplayNameElement, targetProjectAcronym, displayName);
            }
          }
          
          updateDisplayName(srcDisplayNameElement, srcProjectAcronym, displayName);
          
          matchingRecords.put(srcProjectAcronym, srcRecord);
        }
        else {
          if (logger.isLoggable(Level.FINE)) {
        	  logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "Team display name and project acronym in map, discarding");
          }
          
          // The same name from the same project is a duplicate and is dropped, so each display
          // name and project pair appears once.
          recordIterator.remove();
        }
      }
    }
    
    return recordSet;
  }
  
  /**
   * The original name is passed in rather than read back from the element. Renaming a record that
   * was already prefixed still gives "A_Sales", not "A_A_Sales".
   */
  private static void updateDisplayName(Element displayNameElement, String projectAcronym, String displayName)
  {
    displayNameElement.setText(projectAcronym + "_" + displayName);
  }
  
  /**
   * A non-empty branch id takes priority. The snapshot id is looked at only when the branch id is
   * null or empty, and with both empty the result is null.
   */
  private static String getProjectAcronym(Element record)
  {
    final String METHOD_NAME = "getProjectAcronym";
    String projectAcronym = null;
    Element branchIdElement = (Element) record.getChildren().get(4);
    String branchId = branchIdElement.getText();
    Element snapshotIdElement = (Element) record.getChildren().get(5);
    String snapshotId = snapshotIdElement.getText();
    
    if ( logger.isLoggable(Level.FINE) )
    {
      logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "Branch ID = " + branchId +
        ", snapshot ID = " + snapshotId);
    }
    
    if ( branchId != null && !branchId.equals("") ) 
    {
      projectAcronym = getProjectAcronymFromBranchId(record);
    }
    else if ( snapshotId != null && !snapshotId.equals("") )
    {
      projectAcronym = getProjectAcronymFromSnapshotId(record);
    }
    else
    {
      // neither a branch nor a snapshot id; the caller discards the record
      return null;
    }
    
    return projectAcronym;
  }
  
  /**
   * Resolves the branch by id, then its project, and returns the project's short name. The checked
   * AlraNoException is converted to its runtime form, so callers see it as an unchecked exception.
   */
  private static String getProjectAcronymFromBranchId(Element record)
  {
    Element branchIdElement = (Element) record.getChildren().get(4);
    String branchId = branchIdElement.getText();
    
    try
    {
      Branch branch = BranchFactory.getInstance().findByBranchId( ID.get( POType.Branch, branchId ) );
      Project project = ProjectFactory.getInstance().findByPrimaryKey( branch.getProjectId() );
      
      return project.getShortName();
    }
    catch (AlraNoException alraNoException)
    {
      throw AlraNoRuntimeException.asAlraNoRuntimeException(alraNoException);
    }
  }
  
  private static String getProjectAcronymFromSnapshotId(Element record)
  {
    final String METHOD_NAME = "getProjectAcronymFromSnapshotId";
    
    Element snapshotIdElement = (Element) record.getChildren().get(5);
    String snapshotId = snapshotIdElement.getText();
    
    try
    {
      // The project is loaded before the snapshot checks, so a failing project lookup throws even
      // for a snapshot that would be rejected below.
      Snapshot snapshot =
        SnapshotFactory.getInstance().findByPrimaryKey( ID.get( POType.Snapshot, snapshotId) );
      Project project =
        ProjectFactory.getInstance().findByPrimaryKey( snapshot.getProjectId() );
      
      // Only a named, default snapshot yields an acronym. Both rejections return null, which
      // myPerformanceTeams treats as "drop this record".
      if ( snapshot.getDisplayName() == null )
      {
        if (logger.isLoggable(Level.FINE) ) {
          logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "Unnamed snapshot, returning null project acronym");
        }
        
        return null;
      }
      
      if ( !snapshot.getIsDefault() )
      {
        if (logger.isLoggable(Level.FINE) ) {
          logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "Non-default snapshot, returning null project acronym");
        }
        
        return null;
      }
      
      if (logger.isLoggable(Level.FINE) ) {
        logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "Returning project acronym");
      }
      
      return project.getShortName();
    }
    catch (AlraNoException alraNoException)
    {
      throw AlraNoRuntimeException.asAlraNoRuntimeException(alraNoException);
    }
  }
  
  public static Element myTeamPerformanceTeams( )
  throws SQLException, NamingException, IOException, AlraNoException
  {
    // This uses the same current-user argument as myPerformanceTeams, but the rows come back as
    // queried, with no acronym handling or de-duplication.
    final Object [] args = new Object [] { String.valueOf( getCurrentUserId().intValue() ) };
    return executeQuery(myTeamPerformanceTeamsQueryFormat.format(args), PROC_DB);
  }

  /**
   * 
   * @param type "count" for the count query, otherwise passed to the summary query
   * @param bpdIds
   * @param forFlowObjectIds "-1" for all flow objects
   * 
   * @return result of activityAtRiskSummaryCountQuery or activityAtRiskSummaryQuery
   */
  public static Element activityAtRiskSummary(String type, String bpdIds, String forFlowObjectIds) 
  throws SQLException, NamingException, IOException, AlraNoException
  {
    // The flow-object clause is built before the type check because both templates take it. For
    // "-1" it is an empty string, so its placeholder adds nothing to the SQL.
    final String flowObjectIdsClause = getFlowObjectIdsClause(forFlowObjectIds, "t3.created_by_bpd_flow_object_id");
    final String METHOD_NAME = "activityAtRiskSummary";
    
    final Collection<ID<POType.BPD>> parsedBpdIds = parseBpdIds( bpdIds );
    Element element = null;

    // "count" selects the count template with {0} as the BPD filter, {1} as the flow-object clause
    // and {2} as the user id. Any other type, including null, selects the summary template: the
    // type goes in {0} as a quoted literal and the other arguments shift up by one, so each
    // configured template must use the matching positions.
    if ("count".equals(type))
    {
      Object[] args = new Object[] {QueryUtil.buildBpdIdsFilter(parsedBpdIds), flowObjectIdsClause, getCurrentUserId()};
      
      if (logger.isLoggable(Level.FINE) ) {
        logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "the activity-at-risk-summary-count-query is being executed");
      }
      
      element = executeQuery(activityAtRiskSummaryCountQueryFormat.format(args), PROC_DB);
    }
    else
    {
      Object[] args = new Object[] {QueryUtil.literal(type ), QueryUtil.buildBpdIdsFilter( parsedBpdIds ), flowObjectIdsClause, getCurrentUserId() };
      
      if (logger.isLoggable(Level.FINE) ) {
        logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "the activity-at-risk-summary-query is being executed");
      }
      
      element = executeQuery(activityAtRiskSummaryQueryFormat.format( args ), PROC_DB);
    }
    
    // Chart message keys inside the result are replaced with messages in the current user's locale
    // before the element is returned.
    return replaceAllKeys(element);
  }
  
  private static BigDecimal getCurrentUserId()
  throws AlraNoException
  {
    // A new security delegate is asked for the current user's id, with null as the argument, and
    // the id is converted to BigDecimal. Each call repeats this lookup; taskOpenAndClosedTeam, for
    // instance, makes extra calls inside its FINE log statements.
    return ID.getBigDecimal(SecurityDelegateFactory.getInstance().newInstance().getCurrentUserId(null));
  }
  
  /**
   * 
   * @param type "count" for the count query, otherwise passed to the summary query
   * @param bpdIds
   * @param forFlowObjectIds "-1" for all flow objects
   * @return result of activityOnTrackSummaryCountQuery or activityOnTrackSummaryQuery
   */
  public static Element activityOnTrackSummary(String type, String bpdIds, String forFlowObjectIds) 
  throws SQLException, NamingException, IOException, AlraNoException
  {
    final String flowObjectIdsClause = getFlowObjectIdsClause(forFlowObjectIds, "t3.created_by_bpd_flow_object_id");
    final String METHOD_NAME = "activityOnTrackSummary";
    
    final Collection<ID<POType.BPD>> parsedBpdIds = parseBpdIds( bpdIds );
    Element element = null;
    // The argument layout matches activityAtRiskSummary: three arguments for "count" and four
    // otherwise, with the type literal in {0}.
    if ("count".equals(type))
    {
      Object[] args = new Object[] { QueryUtil.buildBpdIdsFilter( parsedBpdIds ), flowObjectIdsClause, getCurrentUserId() };
      
      if (logger.isLoggable(Level.FINE) ) {
        logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "activity-on-track-summary-count-query is being executed");
      }
      
      element = executeQuery(activityOnTrackSummaryCountQueryFormat.format(args), PROC_DB);
    }
    else
    {
      Object[] args = new Object[] { QueryUtil.literal(type), QueryUtil.buildBpdIdsFilter( parsedBpdIds ), flowObjectIdsClause, getCurrentUserId() };
      
      if (logger.isLoggable(Level.FINE) ) {
        logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "activity-on-track-summary-query is being executed");
      }
      
      element = executeQuery(activityOnTrackSummaryQueryFormat.format(args), PROC_DB);
    }
    
    return replaceAllKeys(element);
  }
  
  /**
   * 
   * @param type "count" for the count query, otherwise passed to the summary query
   * @param bpdIds
   * @param forFlowObjectIds "-1" for all flow objects
   * @return result of activityOverdueSummaryCountQuery or activityOverdueSummaryQuery
   */
  public static Element activityOverdueSummary(String type, String bpdIds, String forFlowObjectIds) 
  throws SQLException, NamingException, IOException, AlraNoException
  {
    final String flowObjectIdsClause = getFlowObjectIdsClause(forFlowObjectIds, "t3.created_by_bpd_flow_object_id");
    final String METHOD_NAME = "activityOverdueSummary";
    
    final Collection<ID<POType.BPD>> parsedBpdIds = parseBpdIds( bpdIds );
    
    Element element = null;
    // The two-way choice and argument positions are the same as in activityAtRiskSummary, with the
    // overdue templates in place of the at-risk ones.
    if ("count".equals(type))
    {
      Object[] args = new Object[] { QueryUtil.buildBpdIdsFilter( parsedBpdIds ), flowObjectIdsClause, getCurrentUserId() };
      
      if (logger.isLoggable(Level.FINE) ) {
        logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "activity-overdue-summary-count-query is being executed");
      }
      
      element = executeQuery(activityOverdueSummaryCountQueryFormat.format(args), PROC_DB);
    }
    else
    {
      Object[] args = new Object[] { QueryUtil.literal(type), QueryUtil.buildBpdIdsFilter( parsedBpdIds ), flowObjectIdsClause, getCurrentUserId() };
      
      if (logger.isLoggable(Level.FINE) ) {
        logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "activity-overdue-summary-query is being executed");
      }
      
      element = executeQuery(activityOverdueSummaryQueryFormat.format(args), PROC_DB);
    }
    
    return replaceAllKeys(element);
  }

  /**
   * 
   * @param report
   * @return result of activitySummaryTableQuery
   */
  public static Element activitySummaryTable(ReportScriptable report) 
  throws SQLException, NamingException, IOException, AlraNoException
  {
    // The BPD ids are whatever the report's applyFilter returns for "bpdIds" when given "-1" as
    // content. parseBpdIds then reads that text as a comma-separated id list.
    String bpdIds = applyFilter(report, "bpdIds", "-1");
    final Collection<ID<POType.BPD>> parsedBpdIds = parseBpdIds( bpdIds );
    Object[] args = new Object[] { QueryUtil.buildBpdIdsFilter( parsedBpdIds ), getCurrentUserId() };
    return executeQuery(activitySummaryTableQueryFormat.format(args), PROC_DB);
  }

  /**
   * 
   * @param bpdIds
   * @param durationScale
   * @return result of activityDurationQuery
   */
  public static Element activityDuration(String bpdIds, String durationScale) 
  throws SQLException, NamingException, IOException, AlraNoException
  {
    final Collection<ID<POType.BPD>> parsedBpdIds = parseBpdIds( bpdIds );
    // The template arguments are {0} BPD filter, {1} duration scale through QueryUtil.number, and
    // {2} user id. The result is returned without chart key replacement.
    Object[] args = new Object[] { QueryUtil.buildBpdIdsFilter(parsedBpdIds), QueryUtil.number(durationScale), getCurrentUserId() };
    return executeQuery(activityDurationQueryFormat.format(args), PROC_DB);
  }

  /**
   * 
   * @param bpdIds
   * @param lowValue
   * @param highValue
   * @return result of instanceActiveQuery
   */
  public static Element instanceActive(String bpdIds, String lowValue, String highValue)
  throws SQLException, NamingException, IOException, AlraNoException
  {
    // Unlike the PROC_DB methods, this one passes bpdIds whole as one quoted literal rather than
    // as a parsed id filter, and it queries PERF_DB. The values low and high go through
    // QueryUtil.number.
    Object[] args = new Object[] { QueryUtil.literal( bpdIds ), QueryUtil.number(lowValue), QueryUtil.number(highValue), getCurrentUserId() };
    Element element = executeQuery(instanceActiveQueryFormat.format(args), PERF_DB);
    return replaceAllKeys(element);
  }

  /**
   * 
   * @param bpdIds
   * @return result of instanceActiveDueDatesQuery
   */
  public static Element instanceActiveDueDates(String bpdIds)
  throws SQLException, NamingException, IOException, AlraNoException
  {
    final Collection<ID<POType.BPD>> parsedBpdIds = parseBpdIds( bpdIds );
    
    // Arguments are {0} BPD filter and {1} user id. The rows are returned as queried.
    Object[] args = new Object[] { QueryUtil.buildBpdIdsFilter(parsedBpdIds), getCurrentUserId() };
    
    return executeQuery(instanceActiveDueDatesQueryFormat.format(args), PROC_DB);
  }

  /**
   * 
   * @param bpdIds
   * @return result of instanceActiveProjTimeToCompletionQuery
   */
  public static Element instanceActiveProjectedTimeToCompletion(String bpdIds)
  throws SQLException, NamingException, IOException, AlraNoException
  {
    // bpdIds are passed as one quoted literal to PERF_DB, and chart keys in the result are not
    // replaced.
    Object[] args = new Object[] { QueryUtil.literal( bpdIds ), getCurrentUserId() };
    return executeQuery(instanceActiveProjTimeToCompletionQueryFormat.format(args), PERF_DB);
  }

  /**
   * 
   * @param bpdIds
   * @param highValue
   * @return result of instanceClosedQuery
   */
  public static Element instanceClosed(String bpdIds, String highValue)
  throws SQLException, NamingException, IOException, AlraNoException
  {
    // The template arguments are {0} BPD ids literal, {1} high bound and {2} user id, run on
    // PERF_DB. Chart keys in the result are then localized.
    Object[] args = new Object[] { QueryUtil.literal( bpdIds ), QueryUtil.number(highValue), getCurrentUserId() };
    Element element = executeQuery(instanceClosedQueryFormat.format(args), PERF_DB);
    return replaceAllKeys(element);
  }

  /**
   * 
   * @param bpdInstanceIds
   * @return result of instanceDetailsQuery
   */
  public static Element instanceDetails(String bpdInstanceIds)
  throws SQLException, NamingException, IOException, AlraNoException
  {
    long timeZoneDiffSeconds = getCurrentUserTimeZoneDifferenceInSeconds(); 
    // The instance ids go through numberList, so a list like "'5', 6" is accepted. The offset from
    // getCurrentUserTimeZoneDifferenceInSeconds is passed as a Long literal in {2}.
    Object[] args = new Object[] { numberList(bpdInstanceIds), getCurrentUserId(), QueryUtil.literal(new Long(timeZoneDiffSeconds)) };
    return executeQuery(instanceDetailsQueryFormat.format(args), PROC_DB);
  }
  
  public static Element localizedInstanceDetails(String bpdInstanceIds) 
  throws SQLException, NamingException, IOException, AlraNoException
  {
      long timeZoneDiffSeconds = getCurrentUserTimeZoneDifferenceInSeconds(); 
      Object[] args = new Object[] { numberList(bpdInstanceIds), getCurrentUserId(), QueryUtil.literal(new Long(timeZoneDiffSeconds)) };
      Locale locale = null;
      // Locale precedence is: a non-empty locale cookie on the current request, then the current
      // user's preference locale, otherwise null, which executeQuery passes on as "no locale". The
      // cookie value is given whole to new Locale(String), so it is taken as the language part
      // only; a value like "de_DE" is not split into language and country.
      if(WebComponentRegistry.getHttpRequest() != null && WebComponentRegistry.getHttpRequest().getCookie("lombardi.locale.name") != null && !WebComponentRegistry.getHttpRequest().getCookie("lombardi.locale.name").getValue().isEmpty())
	  {
	   locale = new Locale(WebComponentRegistry.getHttpRequest().getCookie("lombardi.locale.name").getValue());
	  }
      else
      {
	  UserPreference userPreference = getCurrentUserPreference();
	  if (userPreference != null)
	  {
	    locale = userPreference.getLocale();
	  }
      }
      return executeQuery(instanceDetailsQueryFormat.format(args), PROC_DB,locale);
  }


  /**
   * 
   * @param bpdIds
   * @return result of instanceDetailsTableQuery
   */
  public static Element instanceDetailsTable(String bpdIds) 
  throws SQLException, NamingException, IOException, AlraNoException
  {
    final Collection<ID<POType.BPD>> parsedBpdIds = parseBpdIds( bpdIds );
    // The arguments are {0} BPD filter and {1} user id. Unlike instanceDetails, no time zone
    // offset is passed.
    Object[] args = new Object[] { QueryUtil.buildBpdIdsFilter( parsedBpdIds ), getCurrentUserId() };
    return executeQuery(instanceDetailsTableQueryFormat.format(args), PROC_DB);
  }

  /**
   * 
   * @param groupIds
   * @return result of rolesUsersQuery
   */
  @Deprecated
  public static Element rolesUsers(String groupIds)
  throws SQLException, NamingException, IOException, AlraNoException
  {
    // The group filter in {0} comes from buildGroupIdsFilter, so keywords and the sentinel apply;
    // the user id is in {1}.
    return executeQuery(rolesUsersQueryFormat.format(new Object[] { buildGroupIdsFilter(groupIds), getCurrentUserId() }), PROC_DB);
  }

  /**
   * 
   * @param userIds - or NO_USER_FILTER
   * @param groupIds - or NO_GROUP_FILTER
   * @param bpdIds
   * @param size
   * @param low
   * @param high
   * @return result of taskOpenAndClosedTeamZeroQuery or taskOpenAndClosedTeamQuery
   */
  public static Element taskOpenAndClosedTeam( String userIds, String groupIds, String bpdIds, String size, String low, String high ) 
  throws SQLException, NamingException, IOException, AlraNoException
  {
    final String METHOD_NAME = "taskOpenAndClosedTeam()";
    
    if ( logger.isLoggable(Level.FINE) ) 
    {
        logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "The userIds value is:" + userIds);
    }
    
    // These FINE log lines build the user and group filters only to print them. With FINE enabled,
    // an unknown keyword throws IllegalArgumentException here, before the size check.
    if ( logger.isLoggable(Level.FINE) ) 
    {
        logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "The buildUserIdsFilter is:" + buildUserIdsFilter(userIds));
    }
    
    if ( logger.isLoggable(Level.FINE) ) 
    {
        logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "The buildGroupIdsFilter is:" + buildGroupIdsFilter(groupIds));
    }
    
    Element element = null;
    // size must parse as an int, or NumberFormatException is thrown. Below 1, the zero template
    // runs with only the user id, and userIds, groupIds, bpdIds, low and high play no part in the
    // query.
    if ( Integer.parseInt(size) < 1 )
    {
      Object[] args = new Object[] { getCurrentUserId() };
      
      if ( logger.isLoggable(Level.FINE) ) 
      {
          logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "the integer size is" + Integer.parseInt(size));
      }
      
      if ( logger.isLoggable(Level.FINE) ) 
      {
          logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "the current user Id is" + getCurrentUserId());
      }
      
      element = executeQuery(taskOpenAndClosedTeamZeroQueryFormat.format(args), PROC_DB);
    }
    else 
    {
      // size is re-rendered through Double before QueryUtil.number, so "5" becomes "5.0".
      final String sizeAsDoubleValue = new Double(size).toString();
      final Collection<ID<POType.BPD>> parsedBpdIds = parseBpdIds( bpdIds );
      if ( logger.isLoggable( Level.FINE ) )
      {
        logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "the sizeAsDoubleValue is" + sizeAsDoubleValue);
      }
      
      if ( logger.isLoggable( Level.FINE ) )
      {
        logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "the integer size is" + Integer.parseInt(size));
      }
      
      if ( logger.isLoggable(Level.FINE) )
      {
        logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "the current user Id is" + getCurrentUserId());
      }
      
      // The arguments are {0} size, {1} user filter, {2} low, {3} high, {4} BPD filter, {5} group
      // filter and {6} user id. The templates depend on these positions.
      Object [] args = new Object [] { QueryUtil.number( sizeAsDoubleValue ), 
              buildUserIdsFilter(userIds), QueryUtil.number(low), QueryUtil.number(high), QueryUtil.buildBpdIdsFilter(parsedBpdIds), 
              buildGroupIdsFilter(groupIds), getCurrentUserId() };
      
      element = executeQuery(taskOpenAndClosedTeamQueryFormat.format(args), PROC_DB);
    }
    return element;
  }
  /**
   * 
   * @param userIds - or NO_USER_FILTER
   * @param bpdIds
   * @param min
   * @param res
   * @return result of taskOpenAndClosedUserTrendStartQuery
   */
  public static Element taskOpenAndClosedUserTrendStart(String userIds, String bpdIds, String min, String res)
  throws SQLException, NamingException, IOException, AlraNoException
  {
    final Collection<ID<POType.BPD>> parsedBpdIds = parseBpdIds( bpdIds );
    // The arguments are {0} user filter, {1} BPD filter, {2} min, {3} res and {4} user id. userIds
    // are not widened by addUserAssignedTasksIfNeeded here, so the sentinel is passed as it is.
    Object [] args = new Object [] { buildUserIdsFilter(userIds), QueryUtil.buildBpdIdsFilter( parsedBpdIds ), 
            QueryUtil.number(min), QueryUtil.number(res), getCurrentUserId() };
    
    return executeQuery(taskOpenAndClosedUserTrendStartQueryFormat.format(args), PROC_DB);
  }

  /**
   * 
   * @param userIds - or NO_USER_FILTER
   * @param bpdIds
   * @param low
   * @param high
   * @return result of taskOpenAndClosedUserIdsQuery
   */
  public static Element taskOpenAndClosedUserIds(String userIds, String bpdIds, String low, String high )
  throws SQLException, NamingException, IOException, AlraNoException
  {
    final String METHOD_NAME = "taskOpenAndClosedUserIds";
    final Collection<ID<POType.BPD>> parsedBpdIds = parseBpdIds( bpdIds );
    
    if ( logger.isLoggable(Level.FINE) )
    {
      logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "The userIds value is:" + userIds);
    }
    
    if ( logger.isLoggable(Level.FINE) )
    {
      logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "The buildUserIdsFilter is:" + buildUserIdsFilter(userIds));
    }
    
    // There is no group filter and no widening step here. A sentinel userIds reaches the template
    // unchanged in {0}.
    Object [] args = new Object [] { buildUserIdsFilter(userIds), QueryUtil.buildBpdIdsFilter( parsedBpdIds ),
            QueryUtil.number(low), QueryUtil.number(high), getCurrentUserId() };
    
    return executeQuery(taskOpenAndClosedUserIdsQueryFormat.format(args), PROC_DB);
  }

  /**
   * 
   * @param userIds - or NO_USER_FILTER
   * @param bpdIds
   * @param min
   * @param max
   * @param res
   * @return result of taskOpenAndClosedUserIdsWithTrendQuery
   */
  public static Element taskOpenAndClosedUserIdsWithTrend(String userIds, String bpdIds, String min, String max, String res) 
  throws SQLException, NamingException, IOException, AlraNoException
  {
    final Collection<ID<POType.BPD>> parsedBpdIds = parseBpdIds( bpdIds );
    // This adds max in {3} to the trend-start layout, moving the user id to {5}. Chart keys in the
    // result are then localized.
    Object [] args = new Object [] { buildUserIdsFilter(userIds), QueryUtil.buildBpdIdsFilter( parsedBpdIds ), 
            QueryUtil.number(min), QueryUtil.number(max), QueryUtil.number(res), getCurrentUserId() };
    
    Element element = executeQuery(taskOpenAndClosedUserIdsWithTrendQueryFormat.format(args), PROC_DB);
    return replaceAllKeys(element);
  }

  /**
   * 
   * @param userIds - or NO_USER_FILTER
   * @param groupIds - or NO_GROUP_FILTER
   * @param low
   * @param high
   * @param bpdIds
   * @return result of taskOverdueInRangeQuery
   */
  public static Element taskOverdueInRange(String userIds, String groupIds, String low, String high, String bpdIds)
   throws SQLException, NamingException, IOException, AlraNoException
  {
    final String METHOD_NAME = "taskOverdueInRange";
    // The time zone offset and parsed ids are computed before the filter rewriting, but they do
    // not depend on it.
    final long timeZoneDiffSeconds = getCurrentUserTimeZoneDifferenceInSeconds();
    final Collection<ID<POType.BPD>> parsedBpdIds = parseBpdIds( bpdIds );
    
    // Order matters here. addUserAssignedTasksIfNeeded matches the plain group keywords exactly,
    // so it must see groupIds before addRelatedGroupsIfNeeded renames them to related-* forms,
    // after which no user filter would be derived. Both calls throw IllegalArgumentException on
    // null.
    userIds = addUserAssignedTasksIfNeeded(userIds, groupIds);
    groupIds = addRelatedGroupsIfNeeded(groupIds);

    if ( logger.isLoggable(Level.FINE) )
    {
      logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "the bpdIds=" + bpdIds);
    }
    
    if ( logger.isLoggable(Level.FINE) )
    {
      logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "the parsedBpdIds=" + parsedBpdIds);
    }
    
    // The arguments are {0} low, {1} high, {2} user id, {3} task condition with table prefix
    // "task", {4} time zone offset in seconds and {5} BPD filter.
    Object [] args = new Object [] { QueryUtil.number(low), QueryUtil.number(high), getCurrentUserId(), 
            calculateTaskCondition("task", buildUserIdsFilter(userIds), buildGroupIdsFilter(groupIds)),
            QueryUtil.literal(new Long(timeZoneDiffSeconds)), QueryUtil.buildBpdIdsFilter(parsedBpdIds) };
    
    Element element = executeQuery(taskOverdueInRangeQueryFormat.format(args), PROC_DB);
    return replaceAllKeys(element);
  }

  /**
   * 
   * @param userIds - or NO_USER_FILTER
   * @param groupIds - or NO_GROUP_FILTER
   * @param bpdIds
   * @param min
   * @param max
   * @param step
   * @return result of taskWhenWillGoOverdueQuery
   */
  public static Element taskWhenWillGoOverdue(String userIds, String groupIds, String bpdIds, String min, String max, String step) 
  throws SQLException, NamingException, IOException, AlraNoException
  {
    final String METHOD_NAME = "taskWhenWillGoOverdue";
    
    // The filter handling is the same as in taskOverdueInRange: users are widened first, then
    // groups.
    final long timeZoneDiffSeconds=getCurrentUserTimeZoneDifferenceInSeconds();
    final Collection<ID<POType.BPD>> parsedBpdIds = parseBpdIds( bpdIds );
    
    if ( logger.isLoggable(Level.FINE) )
    {
      logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "before userIds=" + userIds);
    }
    
    userIds = addUserAssignedTasksIfNeeded(userIds, groupIds);
    
    if ( logger.isLoggable(Level.FINE) )
    {
      logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "after userIds=" + userIds);
    }
    
    if ( logger.isLoggable(Level.FINE) )
    {
      logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "before groupIds=" + groupIds);
    }
    
    groupIds = addRelatedGroupsIfNeeded(groupIds);
    
    if ( logger.isLoggable(Level.FINE) )
    {
      logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "before groupIds=" + groupIds);
    }

    // The arguments are {0} BPD filter, {1} min, {2} max, {3} step, {4} user id, {5} task
    // condition for prefix "task" and {6} time zone offset.
    Object [] args = new Object [] { QueryUtil.buildBpdIdsFilter( parsedBpdIds ), QueryUtil.number(min), QueryUtil.number(max), QueryUtil.number(step), getCurrentUserId(), 
            calculateTaskCondition("task", buildUserIdsFilter(userIds),buildGroupIdsFilter(groupIds)),
            QueryUtil.literal(new Long(timeZoneDiffSeconds)) };
    
    Element element = executeQuery(taskWhenWillGoOverdueQueryFormat.format(args), PROC_DB);
    return replaceAllKeys(element);
  }

  /**
   * 
   * @param userIds - or NO_USER_FILTER
   * @param taskIds comma separated task ids
   * @return result of taskDetailsQuery
   */
  public static Element taskDetails(String userIds, String taskIds)
  throws SQLException, NamingException, IOException, AlraNoException
  {
    String query = "";
    final long timeZoneDiffSeconds=getCurrentUserTimeZoneDifferenceInSeconds();
    // Example with 2500 ids: the chunks are ids 0 to 999, 1000 to 1999 and 2000 to 2499, where max
    // is clamped to 2500 on the last pass. The three formatted queries are joined by two " union "
    // strings.
    List<String> taskIdList = Arrays.asList(taskIds.split(","));
    int index = 0;
    int length = taskIdList.size();
    int max = MAX_NUMBER_OF_EXPRESSIONS;
    
    // one query per chunk of at most MAX_NUMBER_OF_EXPRESSIONS ids, joined by union
    while (index < length)
    {
      if (max > length)
      {
        max = length;
      }

      // Each chunk repeats the whole template with the same user filter, user id and offset; only
      // {1}, the number list for that chunk, differs.
      Object[] args = new Object[] { buildUserIdsFilter(userIds), numberList(StringUtils.join(taskIdList.subList(index,max).iterator(),',')), getCurrentUserId(), QueryUtil.literal(new Long(timeZoneDiffSeconds)) }; 
      query += taskDetailsQueryFormat.format(args);
      index += MAX_NUMBER_OF_EXPRESSIONS;
      max += MAX_NUMBER_OF_EXPRESSIONS;
      
      if (index < length)
      {
        query += " union ";
      }
    }

    // An empty taskIds still makes one chunk, because splitting "" on "," returns a single empty
    // element. A null taskIds throws NullPointerException at split.
    return executeQuery(query, PROC_DB);
  }

  /**
   * 
   * @param report
   * @return result of taskSummaryByActivityQuery
   */
  public static Element taskSummaryByActivity(ReportScriptable report) 
  throws SQLException, NamingException, IOException, AlraNoException
  {
    // The report's applyFilter receives null as the content. The returned text is parsed as BPD
    // ids, and chart keys in the result are localized.
    String bpdIds = applyFilter(report, "bpdIds", null);
    final Collection<ID<POType.BPD>> parsedBpdIds = parseBpdIds( bpdIds );
    Object[] args = new Object[] { QueryUtil.buildBpdIdsFilter( parsedBpdIds ), getCurrentUserId() };
    Element element = executeQuery(taskSummaryByActivityQueryFormat.format(args), PROC_DB);
    return replaceAllKeys(element);
  }

  /**
   * 
   * @param userIds - or NO_USER_FILTER
   * @param groupIds - or NO_GROUP_FILTER
   * @param bpdIds
   * @return result of taskSummaryForUserQuery, or null if bpdIds is null
   */
  public static Element taskSummaryForUser(String userIds, String groupIds, String bpdIds) 
  throws SQLException, NamingException, IOException, AlraNoException
  {
    final String METHOD_NAME = "taskSummaryForUser";
    final Collection<ID<POType.BPD>> parsedBpdIds = parseBpdIds( bpdIds );
    
    if ( logger.isLoggable(Level.FINE) )
    {
      logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "before userIds=" + userIds);
    }
    
    // Widening runs before any null check on bpdIds, so a null userIds or groupIds throws
    // IllegalArgumentException even when the method would otherwise return null.
    userIds = addUserAssignedTasksIfNeeded(userIds, groupIds);
    
    if ( logger.isLoggable(Level.FINE) )
    {
      logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "after userIds=" + userIds);
    }
    
    if ( logger.isLoggable(Level.FINE) )
    {
      logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "before groupIds=" + groupIds);
    }
    
    groupIds = addRelatedGroupsIfNeeded(groupIds);
    
    if ( logger.isLoggable(Level.FINE) )
    {
      logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "after groupIds=" + groupIds);
    }
    
    // The task condition uses table prefix "t3" and goes in {2}, after {0} BPD filter and {1} user
    // id.
    Object[] args = new Object[] { QueryUtil.buildBpdIdsFilter( parsedBpdIds ), getCurrentUserId(), 
            calculateTaskCondition("t3",buildUserIdsFilter(userIds),buildGroupIdsFilter(groupIds)) };
    
    Element element = null;
    
    if ( logger.isLoggable(Level.FINE) )
    {
      logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "The bpdId value is" + bpdIds);
    }
    
    // With null bpdIds no query runs and null is returned. An empty string still runs the query,
    // with an empty parsed id list.
    if ( bpdIds != null )
    {
      element = executeQuery(taskSummaryForUserQueryFormat.format(args), PROC_DB);
      
      if ( logger.isLoggable(Level.FINE) )
      {
        logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "The bpdId valus is" + bpdIds);
      }
    }
    
    return element;
  }

  private static String calculateTaskCondition(String prefix,String userIds,String groupIds)
  {
    String condition;
    // The group sentinel is checked first, so when both filters are the sentinel the by-user
    // template is used with the sentinel as the user filter. Template arguments are: by user, {0}
    // users and {1} prefix; by team, {0} groups and {1} prefix; both, {0} users, {1} groups and
    // {2} prefix.
    if(NO_GROUP_FILTER.equals(groupIds))
    {
    	Object[] args = new Object[] { userIds,prefix};
    	condition = tasksForUserByUserFormat.format(args);
    }
    else if(NO_USER_FILTER.equals(userIds))
    {
    	Object[] args = new Object[] { groupIds,prefix};
    	condition = tasksForUserByTeamFormat.format(args);
    }
    else
    {
    	Object[] args = new Object[] { userIds, groupIds ,prefix};
    	condition = tasksForUserByTeamAndUserFormat.format(args);
    }
    return condition;
  }
  /**
   * 
   * @param timingIntervalIds
   * @param durationScale
   * @return result of timingIntervalAvgDurationQuery
   */
  public static Element timingIntervalAvgDuration(String timingIntervalIds, String durationScale) 
  throws SQLException, NamingException, IOException, AlraNoException
  {
    // The interval ids go through numberList in {0}, the scale is in {1} and the user id in {2},
    // run on PERF_DB.
    Object[] args = new Object[] { numberList(timingIntervalIds), QueryUtil.number(durationScale), getCurrentUserId() };
    return executeQuery(timingIntervalAvgDurationQueryFormat.format(args), PERF_DB);
  }

  /**
   * 
   * @param bpdIds
   * @param timingIntervalIds "-1" for all timing intervals
   * @return result of timingIntervalDetailsQuery
   */
  public static Element timingIntervalDetails(String bpdIds, String timingIntervalIds) 
  throws SQLException, NamingException, IOException, AlraNoException
  {
    // "-1" gives an empty {1}, so the query covers all intervals. Any other value becomes an "and
    // ti.timing_interval_id in (...)" clause from numberList, and a null value throws
    // NullPointerException in numberList.
    Object[] args = new Object[] { QueryUtil.literal( bpdIds ), 
                                   "-1".equals(timingIntervalIds) ? "" : "and ti.timing_interval_id in (" + numberList(timingIntervalIds) + ")", 
                                   getCurrentUserId() };
    return executeQuery(timingIntervalDetailsQueryFormat.format(args), PERF_DB);
  }

  /**
   * 
   * @param timingIntervalIds
   * @param bpdIds
   * @param durationScale
   * @param low
   * @param high
   * @return result of timingIntervalDurationTrendQuery or
   *         timingIntervalDurationTrendSimpleQuery
   */
  public static Element timingIntervalDurationTrend(String timingIntervalIds, String bpdIds, String durationScale, String low, String high) 
  throws SQLException, NamingException, IOException, AlraNoException
  {
    // Both templates get the same six-argument array. The simple one is used when the ids are
    // null, empty or "-1", so positions {1} to {5} must mean the same thing in both.
    Object[] args = new Object[] { QueryUtil.literal(timingIntervalIds), QueryUtil.literal( bpdIds ), QueryUtil.number(durationScale), QueryUtil.number(low), QueryUtil.number(high), getCurrentUserId() };
    Element element = null;

    if ( timingIntervalIds != null && !"".equals( timingIntervalIds ) && !"-1".equals( timingIntervalIds ) )
    {
      element = executeQuery(timingIntervalDurationTrendQueryFormat.format(args), PERF_DB);
    }
    else
    {
      element = executeQuery(timingIntervalDurationTrendSimpleQueryFormat.format(args), PERF_DB);
    }
    
    return replaceAllKeys(element);
  }

  /**
   * 
   * @param bpdIds
   * @param timingIntervalIds
   * @return result of timingIntervalInstancesQuery or
   *         timingIntervalInstancesSimpleQuery
   */
  public static Element timingIntervalInstances(String bpdIds, String timingIntervalIds) 
  throws SQLException, NamingException, IOException, AlraNoException
  {
    // Here the two templates take different argument layouts. The full template has {0} interval
    // ids, {1} BPD ids and {2} user id, while the simple one drops the interval ids, so BPD ids
    // move to {0}.
    if ( timingIntervalIds != null && !"".equals( timingIntervalIds ) && !"-1".equals( timingIntervalIds ) )
    {
      Object[] args = new Object[] { QueryUtil.literal(timingIntervalIds), QueryUtil.literal( bpdIds ), getCurrentUserId() };
      return executeQuery(timingIntervalInstancesQueryFormat.format(args), PERF_DB);
    }
    else
    {
      Object[] args = new Object[] { QueryUtil.literal( bpdIds ), getCurrentUserId() };
      return executeQuery(timingIntervalInstancesSimpleQueryFormat.format(args), PERF_DB);
    }
  }

  /**
   * 
   * @param tiName
   * @return result of timingIntervalNameFromIdQuery
   */
  public static Element timingIntervalNameFromId(String tiName) 
  throws SQLException, NamingException, IOException, AlraNoException
  {
    // tiName is quoted with QueryUtil.literal into {0}, with the user id in {1}, run on PERF_DB.
    return executeQuery(timingIntervalNameFromIdQueryFormat.format(new Object[] { QueryUtil.literal( tiName), getCurrentUserId() }), PERF_DB);
  }
  
  /**
   * 
   * @param report
   * @return result of timingIntervalsForProcessQuery
   */
  public static Element timingIntervalsForProcess(ReportScriptable report) 
  throws SQLException, NamingException, IOException, AlraNoException	 
  {
    // Unlike the other report methods, the text from applyFilter goes into {0} as it is, with no
    // parsing, quoting or number conversion.
    String bpdIds = applyFilter(report, "bpdIds", null);
    return executeQuery(timingIntervalsForProcessQueryFormat.format(new Object [] { bpdIds, getCurrentUserId() }), PERF_DB);
  }
    
  /**
   * 
   * @param userIds
   * @param groupIds
   * @param isCompleted "0" for open tasks
   * @return result of the matching process list query
   */
  public static Element userProcessListFromTasks(String userIds, String groupIds, String isCompleted) 
  throws SQLException, NamingException, IOException, AlraNoException
  {
      final String METHOD_NAME = "userProcessListFromTasks";
      
      if ( logger.isLoggable(Level.FINE) )
      {
          logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "The isCompleted value is" +   isCompleted);
      }

      if ( logger.isLoggable(Level.FINE) )
      {
          logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "before userIds=" + userIds);
      }
      
      userIds = addUserAssignedTasksIfNeeded(userIds, groupIds);
      
      if ( logger.isLoggable(Level.FINE) )
      {
        logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "after userIds=" + userIds);
      }
      
      if ( logger.isLoggable(Level.FINE) )
      {
        logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "before groupIds=" + groupIds);
      }
      
      groupIds = addRelatedGroupsIfNeeded(groupIds);
      
      if ( logger.isLoggable(Level.FINE) )
      {
        logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "after groupIds=" + groupIds);
      }
      
      // The current-time expression is a SQL snippet read from the common configuration on each
      // call. It is passed as {2} to every process-list template.
      String currentTime = TWConfiguration.getInstance().getCommon().getUtilsCurrentTimeQuery();

      Object[] args = new Object[] {buildUserIdsFilter(userIds), buildGroupIdsFilter(groupIds),currentTime};

      // isCompleted "0" means open tasks, and any other value means completed tasks; a null
      // isCompleted throws NullPointerException. The team variant is used only while userIds is
      // still the sentinel after widening. When the user-assigned-tasks flag turned a keyword
      // group filter into a user filter, the per-user template runs instead.
      if(isCompleted.equals("0")) 
      {
          if(userIds.equals(NO_USER_FILTER)) 
          {
      	  return executeQuery(userProcessListFromTeamTaskQueryFormat.format(args), PROC_DB);
          } 
          else 
          {
      	  return executeQuery(processListFromTasksQueryFormat.format(args), PROC_DB);
          }
      } 
      else
      {
          if(userIds.equals(NO_USER_FILTER)) 
          {
              return executeQuery(userProcessListFromTeamTaskQueryCompletedFormat.format(args), PROC_DB);
          } 
          else 
          {
              return executeQuery(processListFromTasksQueryCompletedFormat.format(args), PROC_DB);
          }
      }
  }
  
  /**
   * 
   * @param userIds
   * @return result of userRolesQuery
   */
  @Deprecated
  public static Element userRoles(String userIds)
  throws SQLException, NamingException, IOException, AlraNoException
  {
    // The user filter in {0} comes from buildUserIdsFilter, so keywords and the sentinel apply;
    // the user id is in {1}.
    return executeQuery(userRolesQueryFormat.format(new Object[] {buildUserIdsFilter(userIds),  getCurrentUserId() }), PROC_DB);
  }
  
  /**
   * 
   * @param userIds
   * @param groupIds
   * @return result of userTeamSizeQuery
   */
  public static Element userTeamSize(String userIds, String groupIds)
  throws SQLException, NamingException, IOException, AlraNoException
  {
    // The arguments are {0} user filter, {1} group filter and {2} user id. Neither filter is
    // widened here.
    Object[] args = new Object[] { buildUserIdsFilter(userIds), buildGroupIdsFilter(groupIds), getCurrentUserId() };
    return executeQuery( userTeamSizeQueryFormat.format(args), PROC_DB);
  }
  
  public static Element slaForProcess(String bpdIds, String slaGuids)
  throws SQLException, NamingException, IOException, AlraNoException
  {
    Object [] args;
    // A null or blank value, or the literal text "'null'", means no SLA was chosen, so the
    // restriction falls back to the BPD ids.
    if ( (slaGuids == null) || (slaGuids.trim().length() <= 0) || (slaGuids.equals("'null'")) )
    { // nothing selected
      List<BigDecimal> targetIds = new ArrayList<BigDecimal>();
      for ( ID<POType.BPD> bpdId : parseBpdIds( bpdIds ) )
      {
        targetIds.add( ID.getBigDecimal( bpdId ) );
      }
      // For bpdIds "1,2", parseBpdIds gives BPD.1 and BPD.2. Their BigDecimal values are joined
      // into " and r.target_id in (...) " as {0}.
      args = new Object [] { " and r.target_id in (" + StringUtils.join(targetIds.iterator(), ',') + ") " };
    }
    else
    { // one or more slas selected
      List<String> guids = new ArrayList<String>();
      for ( String guid : slaGuids.split(",") )
      {
        // Each GUID is trimmed and stripped of single quotes, so " 'ab', 'cd'" gives ab and cd,
        // before QueryUtil.literalGroup quotes them as a group.
        guids.add( guid.trim().replace("'", "") );
      }
      args = new Object [] { " and sla.guid in " + QueryUtil.literalGroup(guids, String.class) + " " };
    }
    
    return executeQuery(slaForProcessQueryFormat.format(args), PROC_DB);
  }
  
  
  
  /**
   * 
   * @param report
   * @param filterName
   * @param content
   * @return String
   */
  private static String applyFilter(ReportScriptable report, String filterName, String content) {
    // The report object does the work. The result is whatever its jsFunction_applyFilter returns
    // for the filter name and content.
    return report.jsFunction_applyFilter(filterName, content);
  }
  
  /**
   * 
   * @param report
   * @param filterName
   * @param content
   * @param valueIfUndefined
   * @return String
   */
  private static String applyFilter(ReportScriptable report, String filterName, String content, String valueIfUndefined) {
    // The literal string "undefined" returned by the report is replaced with the given fallback;
    // any other value, including null, is returned unchanged.
    String value = applyFilter(report, filterName, content);
    if ("undefined".equals(value)) {
      value = valueIfUndefined;
    }
    return value;
  }
  
  /**
   * @return long diff of timezone in seconds
   */
  private static long getCurrentUserTimeZoneDifferenceInSeconds() {
    // Both offsets are taken at the same instant, so daylight saving is applied consistently. For
    // example, with the server at UTC+1 and the user at UTC-5, the result is -18000 - 3600 =
    // -21600 seconds. With no user time zone, both zones are the server's and the result is 0.
    long now = System.currentTimeMillis();
    TimeZone serverTimeZone = TimeZone.getDefault();
    long serverTimeZoneOffsetSeconds = serverTimeZone.getOffset(now)/1000L;
    TimeZone userTimeZone = getCurrentUserTimeZone();
    long userTimeZoneOffsetSeconds = userTimeZone.getOffset(now)/1000L;
    return -serverTimeZoneOffsetSeconds+userTimeZoneOffsetSeconds;
  }
  
  /**
   * @return current user's time zone, if available, else default time zone of the server.
   */
  private static TimeZone getCurrentUserTimeZone() {
    TimeZone timeZone = null;
    // A preference without a time zone also falls back to the server default.
    UserPreference userPreference = getCurrentUserPreference();
    if (userPreference != null) {
      timeZone = userPreference.getTimeZone();
    }
    if (timeZone == null) {
      timeZone = TimeZone.getDefault();
    }
    return timeZone; 
  }
  
  /**
   * Gets UserPreferences from ExecutionContext if available, else from HttpRequest.
   * @return UserPreferences (maybe null if not set in ExecutionContext or HTTP request's session)
   */
  private static UserPreference getCurrentUserPreference() {
    UserPreference userPreference = null;
    // The execution context takes priority. When it exists but holds no preference, the HTTP
    // request is not consulted and null is returned.
    final ExecutionContext execContext = ExecutionContextRegistry.getExecutionContext();
    if (execContext!=null) {
      userPreference = execContext.getUserPreference();
    }
    else {
      final HttpRequestModel request = WebComponentRegistry.getHttpRequest();
      if (request!=null) {
        userPreference = request.getUserPreference();
      }
    }
    return userPreference; 
  }
  
  private static Element executeQuery(String query, String datasourceName, Locale locale)
  throws SQLException, NamingException, IOException, AlraNoException
  {
    // Every query in this class goes through here to Queries.executeSQL, which receives the SQL
    // text, data source name and locale.
    return Queries.executeSQL(query, datasourceName, locale);
  }
  private static Element executeQuery(String query, String datasourceName)
  throws SQLException, NamingException, IOException, AlraNoException
  {
      // The two-argument form passes a null locale; only localizedInstanceDetails supplies one.
      return executeQuery(query, datasourceName, null);
  }
  private static String numberList(String ids)
  {
    StringBuilder list = new StringBuilder();
    // Each comma-separated item is trimmed, stripped of single quotes and run through
    // QueryUtil.number, then the items are rejoined with commas. For example, "'3', 4" becomes the
    // number forms of 3 and 4 separated by a comma. A null ids throws NullPointerException at
    // split.
    for ( String id : ids.split(",") )
    {
      if ( list.length() > 0 )
      {
        list.append(',');
      }
      list.append( QueryUtil.number( id.trim().replace("'", "") ) );
    }
    return list.toString();
  }
  private static String getFlowObjectIdsClause(String forFlowObjectIds, String columnExpr) 
  {
    String flowObjectIdsClause = "";
    // "-1" returns an empty string. Otherwise, "a,b" becomes "AND " + columnExpr + " in " + a
    // quoted literal group of a and b. A null input reaches StringTokenizer, which throws
    // NullPointerException.
    if (!"-1".equals(forFlowObjectIds)) {
      final List flowObjectIds = CollectionBuilder.buildList(new StringTokenizer(forFlowObjectIds, ","));
      flowObjectIdsClause = "AND "+columnExpr+" in " + QueryUtil.literalGroup(flowObjectIds, String.class);
    }
    return flowObjectIdsClause;
  }
  
  /**
   * invoke looks up methods with exactly this parameter list: one ReportScriptable.
   */
  private static final Class [] reportParameterTypes = new Class [] { ReportScriptable.class };
  
  private static final String CHART_DBKEYS_PREFIX = "chart.DBKeys.";
  
  public static Element invoke( String methodName, ReportScriptable report )
  {
    try
    {
      // getMethod finds only public methods, and invoke is called with a null target, so the named
      // method must be public, static and take one ReportScriptable. activitySummaryTable,
      // taskSummaryByActivity and timingIntervalsForProcess fit.
      Method m = PortalIntegrations.class.getMethod( methodName, reportParameterTypes );
      return (Element) m.invoke( null, report );
    }
    catch (Exception e)
    {
      // Every exception ends here, including one thrown inside a method that was found, which
      // arrives wrapped by reflection. That failure is logged with its cause but reported to the
      // caller as an unrecognized method name.
      WLELoggerUtils.logError(logger, "EXCEPTION_INVOKING_METHOD", new Object[] { methodName }, e);
      throw new IllegalArgumentException( "Unrecognized method name '" + methodName + "'" );
    }
  }
  
  private static Collection<ID<POType.BPD>> parseBpdIds( String bpdIds )
  {
    // Null or empty input gives an empty list. A trace: "'1','2'" loses its first and last
    // character to become "1','2". Splitting gives "1'" and "'2". Quote removal gives "1" and "2",
    // and the missing dot adds the prefix, giving "BPD.1" and "BPD.2" for ID.fromString. An item
    // that already contains a dot is passed as written.
    List<ID<POType.BPD>> ids = new ArrayList<ID<POType.BPD>>(5);
    
    if ( bpdIds != null && bpdIds.length() > 0 )
    {
      if ( bpdIds.charAt(0) == '\'' ) // remove the starting and ending single quote:
        bpdIds = bpdIds.substring( 0, bpdIds.length() - 1 ).substring( 1 );
      
      String [] items = bpdIds.split( "," );
      
      for ( int i = 0; i < items.length; ++i )
      {
        items[i] = items[i].replaceAll( "'", "" ); // remove all single quotes around them
        
        if ( items[i].indexOf('.') < 0 )
          items[i] = "BPD." + items[i];
        
        ids.add( (ID<POType.BPD>) ID.fromString( items[i] ) );
      }
    }
 
    return ids;
  }
  
  /**
   * Replaces chart message keys with messages in the current user's locale.
   * @param element
   * @return the modified element, or null if element is null
   */
  private static Element replaceAllKeys( Element element )
  {
    // A null element gives null. Otherwise the current user's locale comes from LocaleUtils, not
    // from the request cookie used by localizedInstanceDetails.
    if( element == null )
    {
      return null;
    }

    Locale locale = LocaleUtils.getCurrentUserLocale();
    
    return modifyElement(element, locale);
  }
  
  /**
   * recursive function
   * @param parent
   * @param locale
   * @return parent
   */
  private static Element modifyElement( Element parent, Locale locale )
  {
    // This is a depth-first walk over all descendants. The element passed in is never checked
    // itself, only its children and their subtrees.
    List listChild = parent.getChildren();
    
    int iChild = listChild.size();
    
    for( int i = 0; i < iChild; i++)
    {
      Element e = (Element) listChild.get(i);
      // Only leaf elements are rewritten, and only when their text begins with the chart key
      // prefix. For example, a leaf whose text is "chart.DBKeys.x" gets the ChartUtils message for
      // that key in the given locale. The recursive call on a leaf finds no children and returns.
      if( e.getChildren().isEmpty() && e.getText() != null && e.getText().startsWith( CHART_DBKEYS_PREFIX ) )
      {
        String key = e.getText();
        String msg = ChartUtils.getMessages().getMessage(key, locale, new Object[0]);
        e.setText(msg);
      }
      modifyElement( e, locale );
    }
    return parent;
  }

  /**
   * Add the related teams to the group filter 
   *
   * @param  groupIds
   * @return
   */
  private static String addRelatedGroupsIfNeeded( String groupIds )
  {
    // A null groupIds throws. The sentinel, plain id lists and a false setting leave the value
    // unchanged.
    if (groupIds == null)
    {
      throw new IllegalArgumentException( "groupIds may not be null" );
    }

    boolean myTeamPerformanceUseRelatedGroups = getMyTeamPerformanceTaskVisibilityForRelatedGroups();
    
    if ( !groupIds.equals(NO_GROUP_FILTER) && myTeamPerformanceUseRelatedGroups )
    {
      // The three renames run in sequence, and each replaces only the first match.
      // "managed-groups-for-users:5" becomes "related-managed-groups-for-users:5",
      // "groups-for-participants:7" becomes "related-groups-for-participants:7" and
      // "groups-for-groups:3" becomes "related-groups-for-groups:3". The later patterns do not
      // occur in the earlier results, so each input is renamed once.
      groupIds = groupIds.replaceFirst(MANAGED_GROUPS_FOR_USERS, RELATED_MANAGED_GROUPS_FOR_USERS);
      groupIds = groupIds.replaceFirst(GROUPS_FOR_PARTICIPANTS, RELATED_GROUPS_FOR_PARTICIPANTS);
      groupIds = groupIds.replaceFirst(GROUPS_FOR_GROUPS, RELATED_GROUPS_FOR_GROUPS);
    }
    return groupIds;
  }

  /**
   * When the user filter is NO_USER_FILTER, include the team's assigned tasks by
   * deriving a user filter from the group filter:
   * 
   * In case of managed-groups-for-users:xxx, use managed-users-for-users:xxx
   * In case of groups-for-participants:xxx, use users-for-participants:xxx
   * In case of groups-for-groups:xxx, use users-for-groups:xxx
   *
   * @param  userIds
   * @param  groupIds
   * @return
   */
  private static String addUserAssignedTasksIfNeeded( String userIds, String groupIds )
  {
    // Both parameters are required even when the setting is off, so every caller must pass
    // non-null userIds and groupIds.
    if ( userIds == null )
    {
      throw new IllegalArgumentException( "userIds may not be null" );
    }

    if ( groupIds == null )
    {
      throw new IllegalArgumentException( "groupIds may not be null" );
    }

    boolean myTeamPerformanceUseUserAssignedTasks = getMyTeamPerformanceTaskVisibilityForUserAssignedTasks();
    
    if ( userIds.equals(NO_USER_FILTER) && myTeamPerformanceUseUserAssignedTasks )
    {
      int pos = groupIds.indexOf(':');
      
      // Only the prefixed forms are mapped, and the ids after the colon are copied as they are;
      // buildUserIdsFilter de-duplicates them later. Plain id lists, groups-for-users and
      // related-* keywords leave userIds as the sentinel.
      if ( pos > -1 )
      {
        String groupFilterName = groupIds.substring(0, pos);
        String groupFilterValue = groupIds.substring(pos + 1);
        
        if ( groupFilterName.equals(MANAGED_GROUPS_FOR_USERS) )
        {
          userIds = MANAGED_USERS_FOR_USERS + ":" + groupFilterValue;
        }
        else if ( groupFilterName.equals(GROUPS_FOR_PARTICIPANTS) ) 
        {
          userIds = USERS_FOR_PARTICIPANTS_FILTER + ":" + groupFilterValue;
        }
        else if ( groupFilterName.equals(GROUPS_FOR_GROUPS) )
        {
          userIds = USERS_FOR_GROUPS_FILTER + ":" + groupFilterValue;
        }
      }
    }
    return userIds;
  }

}
