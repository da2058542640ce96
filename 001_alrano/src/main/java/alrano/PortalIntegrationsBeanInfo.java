/*
 * Describes the script-callable methods of PortalIntegrations to the TWBeanInfo base class. The
 * static block registers each method through addMethodInfoWithStrings, which builds a display
 * signature and one String argument per parameter name and appends the entry to a shared static
 * list. When registration ends, the list is copied into an array that every instance passes to the
 * superclass constructor. Exceptions passed to handleException are logged at SEVERE before the
 * base handling runs.
 */
package alrano;

import com.ibm.bpm.logging.LoggerHelper;
import com.lombardisoftware.core.script.js.objects.ReportScriptable;
import com.lombardisoftware.logger.WLELoggerConstants;

import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Bean info describing the script-callable methods of PortalIntegrations,
 * each taking only String arguments.
 */
public class PortalIntegrationsBeanInfo extends TWBeanInfo {

  /**
   * The logger is bound to the "WLEPIIMessages" resource bundle, so the message key logged in
   * handleException is looked up in that bundle.
   */
  private final static Logger logger = Logger.getLogger(PortalIntegrationsBeanInfo.class.getName(), "WLEPIIMessages");  
  static {
      // Runs during class initialization, so the logger joins the WLE group before any method is
      // registered or any exception is handled.
      LoggerHelper.addLoggerToGroup(logger, WLELoggerConstants.WLE_LOGGER);
  }
  private final static String CLASS_NAME = PortalIntegrationsBeanInfo.class.getName();
  private static final Class<PortalIntegrations> beanClass = PortalIntegrations.class;

  /**
   * Static initializers run in textual order, so this list exists before the registration block
   * further down uses it; moving this declaration below that block would cause a
   * NullPointerException there.
   */
  private final static List<MethodInfo> methodInfoList = new LinkedList<MethodInfo>();

  /**
   * Registers a method whose only argument is a ReportScriptable named "report", using the method
   * display name given by the caller rather than a built signature.
   */
  private static TWBeanInfo.MethodInfo addReportMethodInfo(String methodName, String methodDisplayName) {
    MethodInfo mi = addMethodInfo(methodName, methodDisplayName);
    addReportParameter(mi);
    return mi;
  }

  private static TWBeanInfo.MethodInfo addMethodInfo(String methodName, String methodDisplayName) {
    MethodInfo mi = new MethodInfo(beanClass, methodName, methodDisplayName);
    methodInfoList.add(mi);
    return mi;
  }

  private static TWBeanInfo.MethodInfo addMethodInfoWithStrings(String methodName, String[] parameterNames) {
    // For example, instanceClosed with {"bpdIds", "highValue"} builds "instanceClosed(String,
    // String)". An empty array gives "myPerformanceTeams()".
    StringBuffer displayName = new StringBuffer(128);
    displayName.append(methodName).append('(');
    int nParams = parameterNames.length;
    for (int i = 0; i < nParams; i++) {
      // The separator is placed only before the second and later entries, so there is no trailing
      // comma.
      if (i > 0) {
        displayName.append(", ");
      }
      displayName.append("String");
    }
    displayName.append(')');

    MethodInfo mi = addMethodInfo(methodName, displayName.toString());

    // Arguments are added in array order, so the order of the names in each registration sets the
    // argument order in the description.
    for (int i = 0; i < nParams; i++) {
      String parameterName = parameterNames[i];
      mi.addArgument(String.class, parameterName);
    }

    return mi;
  }

  private static void addReportParameter(MethodInfo mi) {
    mi.addArgument(ReportScriptable.class, "report");
  }

  public PortalIntegrationsBeanInfo() {
    // methodInfo is assigned during class initialization, which finishes before any constructor
    // runs, so the array passed here is already complete.
    super(methodInfo);
  }

  public Class getBeanClass() {
    return beanClass;
  }

  @Override
  protected void handleException(Throwable exception) {
    // Logs before delegating, so the failure is recorded even if the base handler throws.
    logger.log(Level.SEVERE, "EXCEPTION_IN_PORTAL_INTEGRATIONS_BEAN_INFO", exception);
    super.handleException(exception);
  }
 
  /**
   * Assigned exactly once, at the end of the registration block below.
   */
  private final static MethodInfo[] methodInfo;
  static
  {
    // The entries are registered in the order listed here, and that order is kept in the final
    // array.
    addMethodInfoWithStrings("myPerformanceTeams",              new String[] {});
    addMethodInfoWithStrings("myTeamPerformanceTeams",          new String[] {});
    
    addMethodInfoWithStrings("instanceActiveProjectedTimeToCompletion", new String[] { "bpdIds" });
    addMethodInfoWithStrings("instanceActiveDueDates", new String[] { "bpdIds" });
    addMethodInfoWithStrings("instanceActive", new String[] { "bpdIds", "lowValue", "highValue" });
    addMethodInfoWithStrings("instanceClosed", new String[] { "bpdIds", "highValue" });

    addMethodInfoWithStrings("timingIntervalDurationTrend",   new String[] { "timingIntervalIds", "bpdIds", "durationScale", "low", "high" });

    addMethodInfoWithStrings("activityOverdueSummary", new String[] { "type", "bpdIds", "flowObjectIds" });
    addMethodInfoWithStrings("activityAtRiskSummary", new String[] { "type", "bpdIds", "flowObjectIds" });
    addMethodInfoWithStrings("activityOnTrackSummary", new String[] { "type", "bpdIds", "flowObjectIds" });

    addMethodInfoWithStrings("taskSummaryForUser", new String[] {"userIds", "groupIds", "bpdIds"});

    addMethodInfoWithStrings("taskWhenWillGoOverdue", new String[] {"userIds", "groupIds", "bpdIds", "min", "max", "step"});
    addMethodInfoWithStrings("taskOpenAndClosedUserTrendStart", new String[] {"userIds", "bpdIds", "min", "resolution"});
    addMethodInfoWithStrings("taskOpenAndClosedUserIdsWithTrend", new String[] {"userIds", "bpdIds", "min", "max", "resolution"});
    addMethodInfoWithStrings("taskOpenAndClosedUserIds", new String[] {"userIds", "bpdIds", "low", "high"});
    addMethodInfoWithStrings("taskOverdueInRange", new String[] {"userIds", "groupIds", "low", "high", "bpdIds"});
        
    addMethodInfoWithStrings("timingIntervalAvgDuration", new String[] { "timingIntervalIds", "durationScale" });
    addMethodInfoWithStrings("activityDuration", new String[] { "bpdIds", "durationScale" });
    addMethodInfoWithStrings("taskOpenAndClosedTeam", new String[] { "userIds", "groupIds", "bpdIds", "teamSize", "low", "high" });
    addMethodInfoWithStrings("taskDetails", new String[] { "userIds", "taskIds" });
    addMethodInfoWithStrings("userRoles", new String[] { "userIds" });
    addMethodInfoWithStrings("userTeamSize", new String[] { "userIds", "groupIds" });
    addMethodInfoWithStrings("rolesUsers", new String[] { "groupIds" });

    addMethodInfoWithStrings("userProcessListFromTasks", new String[] { "userIds", "groupIds", "isCompleted" });
    addMethodInfoWithStrings("instanceDetails", new String[] { "bpdInstanceIds" });		
    addMethodInfoWithStrings("localizedInstanceDetails", new String[] { "bpdInstanceIds" });		
    addMethodInfoWithStrings("instanceDetailsTable", new String[] { "bpdIds" });
    addMethodInfoWithStrings("timingIntervalDetails", new String[] { "bpdIds" , "timingIntervalIds" });
    addMethodInfoWithStrings("timingIntervalInstances", new String[] { "bpdIds" , "timingIntervalIds" });
    addMethodInfoWithStrings("timingIntervalNameFromId", new String[] { "timingIntervalName" });
    addMethodInfoWithStrings("slaForProcess", new String[] { "bpdIds", "slaGuids" });

    // toArray keeps the list's insertion order. It runs after the last registration, so methods
    // added after this line would not appear in the array.
    methodInfo = methodInfoList.toArray(new MethodInfo[methodInfoList.size()]);
  }
}
