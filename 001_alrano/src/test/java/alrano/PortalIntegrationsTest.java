/*
 * Calls the PortalIntegrations report methods end to end against an in-memory H2 database that is
 * filled once per class and bound under two JNDI names. Before each test the thread is signed in
 * as user 1 with English and UTC preferences, and its HTTP request is reset to one without
 * cookies. Tests that sign in as someone else, change the request or change portal settings rely
 * on that reset or restore what they change. Each report returns a JDOM element whose children are
 * records, and the column helper reads one named field from every record, in order.
 */
package alrano;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lombardisoftware.client.persistence.common.ID;
import com.lombardisoftware.client.persistence.common.POType;
import com.lombardisoftware.component.common.workflow.ExecutionContext;
import com.lombardisoftware.component.common.workflow.ExecutionContextRegistry;
import com.lombardisoftware.core.UserPreference;
import com.lombardisoftware.core.chart.ChartUtils;
import com.lombardisoftware.core.config.TWConfiguration;
import com.lombardisoftware.core.config.server.PortalConfig;
import com.lombardisoftware.core.script.js.objects.ReportScriptable;
import com.lombardisoftware.data.HttpRequestModel;
import com.lombardisoftware.servlet.WebComponentRegistry;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.InitialContext;
import javax.servlet.http.Cookie;

import org.h2.jdbcx.JdbcDataSource;
import org.jdom.Element;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Calls PortalIntegrations as the report engine does, on an H2 database holding portal-data.sql.
 */
public class PortalIntegrationsTest
{
  /**
   * English in UTC matches the default zone set below, so server times and user times coincide
   * unless a test signs in with another zone.
   */
  private static final UserPreference ENGLISH_UTC = new UserPreference(Locale.ENGLISH, TimeZone.getTimeZone("UTC"));

  @BeforeClass
  public static void bindDatabase() throws Exception
  {
    // Fixes the JVM default zone for the whole run, so parsing returned timestamps with
    // Timestamp.valueOf does not depend on the machine's zone.
    TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    JdbcDataSource dataSource = new JdbcDataSource();
    // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after this connection closes, so the
    // data outlives the try block, and INIT runs the schema script on each new connection.
    dataSource.setURL("jdbc:h2:mem:portal;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:alrano-schema.sql'");
    try ( Connection connection = dataSource.getConnection() )
    {
      // The data script runs once, here, while the schema comes from INIT.
      connection.createStatement().execute("RUNSCRIPT FROM 'classpath:portal-data.sql'");
    }
    // Both names point at the same source, so queries made through either reach the same tables.
    InitialContext jndi = new InitialContext();
    jndi.rebind("jdbc/AlraNoDB", dataSource);
    jndi.rebind("jdbc/PerformanceDB", dataSource);
  }

  @Before
  public void signIn()
  {
    signIn("1", ENGLISH_UTC);
    // Localized reports read their locale through this request; without cookies they are expected
    // to fall back to the preference's English.
    WebComponentRegistry.setHttpRequest(new HttpRequestModel(ENGLISH_UTC));
  }

  private static void signIn(String userId, UserPreference preference)
  {
    // Replaces the thread's current user and preference, which the reports scope their results by;
    // tests calling this directly override the sign-in made before each test.
    ExecutionContextRegistry.setExecutionContext(new ExecutionContext(ID.get(POType.User, userId), preference));
  }

  private static List<String> column(Element recordSet, String name)
  {
    List<String> values = new ArrayList<String>();
    for ( Object record : recordSet.getChildren() )
    {
      values.add(((Element) record).getChildText(name));
    }
    return values;
  }

  private static ReportScriptable report(String bpdIds)
  {
    // Stands in for the report engine's filter map, so applyFilter with the name bpdIds returns
    // the given string.
    return new ReportScriptable(Collections.singletonMap("bpdIds", bpdIds));
  }

  private static long seconds(String timestamp)
  {
    // Whole epoch seconds, parsed in the default zone, so subtracting two results gives spans such
    // as 3600 for one hour.
    return Timestamp.valueOf(timestamp).getTime() / 1000;
  }

  private static void setPortalSetting(String name, boolean value) throws Exception
  {
    // Writes into the private element behind the shared PortalConfig, so the change reaches every
    // later report call until written back.
    Field element = PortalConfig.class.getDeclaredField("element");
    element.setAccessible(true);
    PortalConfig portal = TWConfiguration.getInstance().getServer().getPortal();
    ((Element) element.get(portal)).getChild(name).setText(String.valueOf(value));
  }

  @Test
  public void performanceTeamsDropDuplicatesAndTellSameNamedTeamsApartByProject() throws Exception
  {
    signIn("2", ENGLISH_UTC);
    Element teams = PortalIntegrations.myPerformanceTeams();
    // 402: unnamed snapshot, 403: same project as 400, 405: second All Users, 406: non-default
    // snapshot, 407: neither branch nor snapshot
    assertEquals(asList("400", "401", "404"), column(teams, "TEAM_ID"));
    // Teams whose names collide get a project prefix, as 400 and 401 do, while the unique All
    // Users name stays bare.
    assertEquals(asList("HR_Sales Team", "FIN_Sales Team", "All Users"), column(teams, "DISPLAY_NAME"));

    // User 2 sees no team-performance teams while user 1 sees eight, so this report depends on who
    // is signed in.
    assertEquals(0, PortalIntegrations.myTeamPerformanceTeams().getChildren().size());
    signIn("1", ENGLISH_UTC);
    assertEquals(8, PortalIntegrations.myTeamPerformanceTeams().getChildren().size());
  }

  @Test
  public void activitySummariesCountAndListOpenTasksByStatus() throws Exception
  {
    assertEquals(asList("1"), column(PortalIntegrations.activityAtRiskSummary("count", "25", "-1"), "TASK_COUNT"));
    assertEquals(asList("1"), column(PortalIntegrations.activityOnTrackSummary("count", "25", "-1"), "TASK_COUNT"));
    Element overdue = PortalIntegrations.activityOverdueSummary("count", "25", "-1");
    assertEquals(asList("2"), column(overdue, "TASK_COUNT"));
    assertEquals(asList("Overdue"), column(overdue, "STATUS"));

    // The list form returns activity rows and echoes the requested summary type back in each
    // record.
    Element list = PortalIntegrations.activityOverdueSummary("list", "25", "fo1,fo2");
    assertEquals(asList("Review"), column(list, "ACTIVITY_NAME"));
    assertEquals(asList("list"), column(list, "SUMMARY_TYPE"));
    assertEquals(asList("Interview"), column(PortalIntegrations.activityAtRiskSummary("list", "25", "-1"), "ACTIVITY_NAME"));
    // A quoted '25' is accepted as the BPD id and gives the same kind of result as the bare 25.
    assertEquals(asList("Approve"), column(PortalIntegrations.activityOnTrackSummary("list", "'25'", "-1"), "ACTIVITY_NAME"));

    Element table = PortalIntegrations.activitySummaryTable(report("25"));
    // Activities come back in name order, each with its own overdue count.
    assertEquals(asList("Approve", "Interview", "Review", "Sign"), column(table, "ACTIVITY_NAME"));
    assertEquals(asList("0", "0", "1", "1"), column(table, "OVERDUE"));
    Element duration = PortalIntegrations.activityDuration("25", "3600");
    assertEquals(asList("Review"), column(duration, "ACTIVITY_NAME"));
    assertEquals(24.0, Double.parseDouble(column(duration, "AVG_DURATION").get(0)), 0.001);
  }

  @Test
  public void instanceReportsDescribeActiveAndClosedInstances() throws Exception
  {
    Element active = PortalIntegrations.instanceActive("25,26", "0", "30");
    assertEquals(asList("On Track", "Overdue"), column(active, "STATUS"));
    // Only instance 1000 has due dates among the active instances of BPD 25.
    assertEquals(asList("1000"), column(PortalIntegrations.instanceActiveDueDates("25"), "BPD_INSTANCE_ID"));
    Element projected = PortalIntegrations.instanceActiveProjectedTimeToCompletion("25");
    // created plus the average of the closed instances' two and one days
    assertEquals(129600, seconds(column(projected, "PROJECTED_COMPLETION").get(0)) - seconds(column(projected, "CREATED").get(0)));
    assertEquals(asList("On Time", "Overdue"), column(PortalIntegrations.instanceClosed("25", "30"), "STATUS"));
    // Lowering the last argument from 30 to 5 drops the overdue closed instance and keeps only the
    // one on time.
    assertEquals(asList("On Time"), column(PortalIntegrations.instanceClosed("25", "5"), "STATUS"));
    Element table = PortalIntegrations.instanceDetailsTable("25");
    assertEquals(asList("1000", "1001", "1002"), column(table, "BPD_INSTANCE_ID"));
    // Instances without open tasks still get a row, with a count of zero, and are not left out.
    assertEquals(asList("4", "0", "0"), column(table, "OPEN_TASKS"));
  }

  @Test
  public void instanceDetailsShiftTimesToTheUsersTimeZoneAndWriteThemInTheCookiesLocale() throws Exception
  {
    // Taken before any change of zone, so this is the time as seen in UTC, the baseline for the
    // shifts below.
    String serverCreated = column(PortalIntegrations.instanceDetails("1001"), "CREATED").get(0);
    signIn("1", new UserPreference(Locale.ENGLISH, TimeZone.getTimeZone("GMT+01:00")));
    Element details = PortalIntegrations.instanceDetails("1001,1002");
    assertEquals(asList("1001", "1002"), column(details, "BPD_INSTANCE_ID"));
    // A fixed +01:00 zone moves the created time forward by exactly 3600 seconds.
    assertEquals(3600, seconds(column(details, "CREATED").get(0)) - seconds(serverCreated));
    TimeZone berlin = TimeZone.getTimeZone("Europe/Berlin");
    // A named zone with daylight saving is honoured too, not only a fixed offset.
    signIn("1", new UserPreference(Locale.ENGLISH, berlin));
    assertEquals(berlin.getOffset(System.currentTimeMillis()) / 1000,
                 seconds(column(PortalIntegrations.instanceDetails("1001"), "CREATED").get(0)) - seconds(serverCreated));

    // Back to user 1 in UTC with a cookie-free request, so localized output is expected in
    // English.
    signIn();
    Timestamp created = Timestamp.valueOf(serverCreated);
    assertEquals(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.ENGLISH).format(created),
                 column(PortalIntegrations.localizedInstanceDetails("1001"), "CREATED").get(0));
    // With no request at all the formatting still comes out in English, the language of the
    // signed-in preference.
    WebComponentRegistry.setHttpRequest(null);
    assertEquals(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.ENGLISH).format(created),
                 column(PortalIntegrations.localizedInstanceDetails("1001"), "CREATED").get(0));
    // The lombardi.locale.name cookie overrides the preference's English, giving German formatting
    // of the same instant.
    WebComponentRegistry.setHttpRequest(new HttpRequestModel(ENGLISH_UTC, new Cookie("lombardi.locale.name", "de")));
    assertEquals(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.GERMAN).format(created),
                 column(PortalIntegrations.localizedInstanceDetails("1001"), "CREATED").get(0));
  }

  @Test
  public void taskReportsCountTheTasksOfUsersAndTeams() throws Exception
  {
    // A filter of ".5" selects no ids, as groupIds(".5") being empty shows elsewhere.
    Element team = PortalIntegrations.taskOpenAndClosedTeam(".5", "10", "25", "2", "0", "30");
    assertEquals(asList("1"), column(team, "OPEN_COUNT"));
    assertEquals(0.5, Double.parseDouble(column(team, "OPEN_PER_MEMBER").get(0)), 0.001);
    // Changing the fourth argument from 2 to 0 brings the open count down from 1 to 0.
    assertEquals(asList("0"), column(PortalIntegrations.taskOpenAndClosedTeam(".5", "10", "25", "0", "0", "30"), "OPEN_COUNT"));

    Element start = PortalIntegrations.taskOpenAndClosedUserTrendStart("2,3", "25", "-3", "2");
    // Users come back in name order, each with separate OPEN_COUNT and OPENED_COUNT values.
    assertEquals(asList("bob", "carol"), column(start, "USER_NAME"));
    assertEquals(asList("1", "0"), column(start, "OPEN_COUNT"));
    assertEquals(asList("0", "1"), column(start, "OPENED_COUNT"));
    Element users = PortalIntegrations.taskOpenAndClosedUserIds("2,3", "25", "0", "30");
    assertEquals(asList("1", "0"), column(users, "CLOSED_COUNT"));
    Element trend = PortalIntegrations.taskOpenAndClosedUserIdsWithTrend("2,3", "25", "-12", "0", "6");
    // Rows alternate Closed and Opened, so six rows form three pairs.
    assertEquals(asList("Closed", "Opened", "Closed", "Opened", "Closed", "Opened"), column(trend, "SERIES"));
    assertEquals(asList("1", "1", "0", "2", "0", "0"), column(trend, "TASK_COUNT"));

    assertEquals(asList("5000"), column(PortalIntegrations.taskOverdueInRange("2,3", ".5", "0", "10", "25"), "TASK_ID"));
    Element overdueSoon = PortalIntegrations.taskWhenWillGoOverdue(".5", "10", "25", "0", "48", "24");
    // Three buckets come back under the Going Overdue series, and only the middle one holds a
    // task.
    assertEquals(asList("0", "1", "0"), column(overdueSoon, "TASK_COUNT"));
    assertEquals("Going Overdue", column(overdueSoon, "SERIES").get(0));
    // An id that yields no row, here 5005, is simply absent from the result.
    assertEquals(asList("5000", "5001", "5003"), column(PortalIntegrations.taskDetails("2,3", "5000,5001,5003,5005"), "TASK_ID"));

    Element byActivity = PortalIntegrations.taskSummaryByActivity(report("25"));
    // Statuses come one per activity row, so two rows can both be Overdue.
    assertEquals(asList("On Track", "At Risk", "Overdue", "Overdue"), column(byActivity, "STATUS"));
    Element forUser = PortalIntegrations.taskSummaryForUser("2,3", ".5", "25");
    assertEquals(asList("0", "1", "1"), asList(column(forUser, "ON_TRACK").get(0), column(forUser, "AT_RISK").get(0), column(forUser, "OVERDUE").get(0)));
    // A null BPD argument gives null instead of an empty element.
    assertNull(PortalIntegrations.taskSummaryForUser("2,3", ".5", null));

    // With ".5" selecting nobody, user 4 alone yields Pay and group 10 alone yields Hire; under a
    // last argument of 1, group 10 alone yields nothing while user 2 yields Hire.
    assertEquals(asList("Pay"), column(PortalIntegrations.userProcessListFromTasks("4", ".5", "0"), "NAME"));
    assertEquals(asList("Hire"), column(PortalIntegrations.userProcessListFromTasks(".5", "10", "0"), "NAME"));
    assertEquals(asList("Hire"), column(PortalIntegrations.userProcessListFromTasks("2", ".5", "1"), "NAME"));
    assertEquals(0, PortalIntegrations.userProcessListFromTasks(".5", "10", "1").getChildren().size());
  }

  @Test
  public void timingIntervalReportsMeasureIntervalsAndInstances() throws Exception
  {
    assertEquals(13.0, Double.parseDouble(column(PortalIntegrations.timingIntervalAvgDuration("7", "3600"), "AVG_DURATION").get(0)), 0.001);
    Element details = PortalIntegrations.timingIntervalDetails("25", "-1");
    // Two instances of BPD 25 are counted, the shorter lasting 7200 seconds, two hours.
    assertEquals(asList("2"), column(details, "INSTANCE_COUNT"));
    assertEquals(asList("7200"), column(details, "MIN_SECONDS"));
    // An interval argument of 8 narrows the details to Payment, the name timingIntervalNameFromId
    // also gives for 8.
    assertEquals(asList("Payment"), column(PortalIntegrations.timingIntervalDetails("25,26", "8"), "NAME"));

    Element trend = PortalIntegrations.timingIntervalDurationTrend("7", "25", "3600", "0", "30");
    // Trend averages come back as text with two decimals, unlike the plain numbers of
    // timingIntervalAvgDuration.
    assertEquals(asList("24.00", "2.00"), column(trend, "AVG_DURATION"));
    assertEquals("Average Duration", column(trend, "SERIES").get(0));
    assertEquals(asList("48.00", "24.00"), column(PortalIntegrations.timingIntervalDurationTrend("-1", "25", "3600", "0", "30"), "AVG_DURATION"));
    assertEquals(asList("1001", "1002"), column(PortalIntegrations.timingIntervalInstances("25", "7"), "BPD_INSTANCE_ID"));
    // -1 in place of interval 7 widens the instances from two to three, adding 1000.
    assertEquals(asList("1000", "1001", "1002"), column(PortalIntegrations.timingIntervalInstances("25", "-1"), "BPD_INSTANCE_ID"));
    assertEquals(asList("Payment"), column(PortalIntegrations.timingIntervalNameFromId("8"), "NAME"));
    assertEquals(asList("Payment"), column(PortalIntegrations.timingIntervalsForProcess(report("26")), "NAME"));
  }

  @Test
  public void teamsAndRolesListMembersGroupsAndTeamSize() throws Exception
  {
    assertEquals(asList("bob", "carol"), column(PortalIntegrations.rolesUsers("10"), "USER_NAME"));
    assertEquals(asList("Sales"), column(PortalIntegrations.userRoles("2"), "GROUP_NAME"));
    assertEquals(asList("3"), column(PortalIntegrations.userTeamSize("4", "10"), "TEAM_SIZE"));
  }

  @Test
  public void slasForProcessAreFoundByProcessOrBySelectedGuid() throws Exception
  {
    // With an empty selection the SLA is found by process 25 alone; a quoted guid picks Pay fast
    // among processes 25 and 26.
    assertEquals(asList("Hire fast"), column(PortalIntegrations.slaForProcess("25", ""), "NAME"));
    assertEquals(asList("Pay fast"), column(PortalIntegrations.slaForProcess("25,26", "'g-2'"), "NAME"));
  }

  @Test
  public void invokeRunsAReportMethodByName() throws Exception
  {
    assertEquals(asList("Payment"), column(PortalIntegrations.invoke("timingIntervalsForProcess", report("26")), "NAME"));
    try
    {
      // An unknown report name must raise IllegalArgumentException.
      PortalIntegrations.invoke("noSuchReport", report("26"));
      fail();
    }
    catch (IllegalArgumentException expected)
    {
    }
  }

  private static List<String> userIds(String userFilter) throws Exception
  {
    // userRoles can list a user more than once, and these ids keep every repeat.
    return column(PortalIntegrations.userRoles(userFilter), "USER_ID");
  }

  private static List<String> groupIds(String groupFilter) throws Exception
  {
    // The TreeSet drops repeats and sorts the ids as strings, so "10" would come before "9".
    return new ArrayList<String>(new TreeSet<String>(column(PortalIntegrations.rolesUsers(groupFilter), "GROUP_ID")));
  }

  @Test
  public void userAndGroupFiltersSelectTheIdsTheyName() throws Exception
  {
    // Filters of the form kind:argument expand to ids, while a plain list such as 2,2 yields each
    // id once.
    assertEquals(asList("2", "3"), userIds("users-for-groups:10"));
    assertEquals(asList("2", "3"), userIds("users-for-participants:400"));
    // User 4 appears twice here because the repeats from userRoles are kept.
    assertEquals(asList("2", "3", "4", "4"), userIds("managed-users-for-users:1"));
    assertEquals(asList("2"), userIds("2,2"));
    assertEquals(asList("12", "13"), groupIds("groups-for-users:4"));
    assertEquals(asList("10", "12"), groupIds("groups-for-groups:12"));
    assertEquals(asList("10"), groupIds("groups-for-participants:400"));
    assertEquals(asList("10", "13"), groupIds("managed-groups-for-users:1"));
    // The related form widens managed-groups-for-users:1 from 10 and 13 to 10, 12 and 13.
    assertEquals(asList("10", "12", "13"), groupIds("related-managed-groups-for-users:1"));
    assertEquals(asList("10", "12"), groupIds("related-groups-for-groups:10"));
    assertEquals(asList("10", "12"), groupIds("related-groups-for-participants:400"));
    assertEquals(0, groupIds(".5").size());
    // An unknown kind before the colon is refused with IllegalArgumentException, whether it is
    // given as a user filter or as a group filter.
    for ( String unknown : new String[] { "users-for-nobody:1", "groups-for-nobody:1" } )
    {
      try
      {
        PortalIntegrations.userTeamSize(unknown, unknown);
        fail(unknown);
      }
      catch (IllegalArgumentException expected)
      {
      }
    }
  }

  private static List<String> taskStatusCounts(String userIds, String groupIds) throws Exception
  {
    Element counts = PortalIntegrations.taskSummaryForUser(userIds, groupIds, "25");
    // Reads the three status counts from the single row returned for BPD 25.
    return asList(column(counts, "ON_TRACK").get(0), column(counts, "AT_RISK").get(0), column(counts, "OVERDUE").get(0));
  }

  @Test
  public void taskConditionUsesUsersGroupsOrBoth() throws Exception
  {
    // ".5" selects nobody, so user 2 alone and group 12 alone each count one overdue task, both
    // together count two, and neither counts none.
    assertEquals(asList("0", "0", "1"), taskStatusCounts("2", ".5"));
    assertEquals(asList("0", "0", "1"), taskStatusCounts(".5", "12"));
    assertEquals(asList("0", "0", "2"), taskStatusCounts("2", "12"));
    assertEquals(asList("0", "0", "0"), taskStatusCounts(".5", ".5"));
  }

  @Test
  public void teamTaskVisibilitySettingsAddRelatedGroupsAndMembersTasks() throws Exception
  {
    try
    {
      // With both settings off, groups-for-groups:10 sees only one on-track task.
      assertEquals(asList("1", "0", "0"), taskStatusCounts(".5", "groups-for-groups:10"));
      setPortalSetting("my-team-performance-task-visibility-for-related-groups", true);
      // The related-groups setting adds one overdue task.
      assertEquals(asList("1", "0", "1"), taskStatusCounts(".5", "groups-for-groups:10"));
      setPortalSetting("my-team-performance-task-visibility-for-user-assigned-tasks", true);
      // The user-assigned setting adds one at-risk task and one more overdue task.
      assertEquals(asList("1", "1", "2"), taskStatusCounts(".5", "groups-for-groups:10"));
      setPortalSetting("my-team-performance-task-visibility-for-related-groups", false);
      // Turning related groups off again removes one overdue task, leaving one of each status.
      assertEquals(asList("1", "1", "1"), taskStatusCounts(".5", "groups-for-groups:10"));
    }
    finally
    {
      // Reset in finally because the settings live in the shared configuration and would otherwise
      // carry over into other tests.
      setPortalSetting("my-team-performance-task-visibility-for-related-groups", false);
      setPortalSetting("my-team-performance-task-visibility-for-user-assigned-tasks", false);
    }
  }

  @Test
  public void everyChartKeyThatAQueryReturnsHasAMessage() throws Exception
  {
    // A delimiter of \A makes the Scanner return the whole stream as a single token.
    String settings = new Scanner(PortalIntegrations.class.getResourceAsStream("/TWConfiguration.xml"), "UTF-8").useDelimiter("\\A").next();
    Matcher keys = Pattern.compile("chart\\.DBKeys\\.\\w+").matcher(settings);
    int count = 0;
    while ( keys.find() )
    {
      // A text different from the key is taken to mean that the key has a message.
      assertNotEquals(keys.group(), ChartUtils.getMessages().getMessage(keys.group(), Locale.ENGLISH, new Object[0]));
      count++;
    }
    // Fails if the pattern finds no keys, since the loop would otherwise pass without checking
    // anything.
    assertTrue(count > 0);
  }

  @Test
  public void argumentsThatAreNotWhatTheyClaimAreRefusedOrQuoted() throws Exception
  {
    // Each row holds a method name followed by string arguments in which a numeric argument
    // carries extra text or is not a number.
    String[][] calls = { { "instanceActive", "25", "0 or 1=1", "30" }, { "rolesUsers", "10) or (1=1" }, { "activityDuration", "25", "x" },
                         { "instanceDetails", "1000 or 1=1" }, { "activityOverdueSummary", "count", "1 or 1=1", "-1" } };
    for ( String[] call : calls )
    {
      String[] arguments = Arrays.copyOfRange(call, 1, call.length);
      Class<?>[] types = new Class<?>[arguments.length];
      Arrays.fill(types, String.class);
      try
      {
        // Reflection wraps the method's own exception in InvocationTargetException, so the cause
        // is what gets checked.
        PortalIntegrations.class.getMethod(call[0], types).invoke(null, (Object[]) arguments);
        fail(call[0]);
      }
      catch (InvocationTargetException e)
      {
        assertTrue(call[0], e.getCause() instanceof IllegalArgumentException);
      }
    }
    // a quote in a string argument stays inside the literal
    assertEquals(0, PortalIntegrations.instanceActive("25') or ('1'='1", "0", "30").getChildren().size());
    // The filter containing quotes becomes a single literal that matches nothing, giving 0 instead
    // of the 2 counted with -1.
    assertEquals(asList("0"), column(PortalIntegrations.activityOverdueSummary("count", "25", "x') or ('1'='1"), "TASK_COUNT"));
  }

  @Test
  public void taskDetailsJoinsChunksOfAThousandIds() throws Exception
  {
    // Builds 1501 ids: 5000, then 1 to 1499, then 5001, so the two real tasks sit at positions 0
    // and 1500, in different chunks of a thousand, and both must come back.
    StringBuilder ids = new StringBuilder("5000");
    for ( int i = 1; i < 1500; i++ )
    {
      ids.append(',').append(i);
    }
    ids.append(",5001");
    assertEquals(asList("5000", "5001"), column(PortalIntegrations.taskDetails("2,3", ids.toString()), "TASK_ID"));
  }
}
