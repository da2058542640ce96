package alrano.examples;

import alrano.PortalIntegrations;

import com.lombardisoftware.client.persistence.common.ID;
import com.lombardisoftware.client.persistence.common.POType;
import com.lombardisoftware.component.common.workflow.ExecutionContext;
import com.lombardisoftware.component.common.workflow.ExecutionContextRegistry;
import com.lombardisoftware.core.UserPreference;
import com.lombardisoftware.core.script.js.objects.ReportScriptable;
import com.lombardisoftware.data.HttpRequestModel;
import com.lombardisoftware.servlet.WebComponentRegistry;

import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.naming.InitialContext;
import javax.servlet.http.Cookie;

import org.h2.jdbcx.JdbcDataSource;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * A stand-in for the report engine, the host program that runs report scripts (not part of this
 * project). It does the host's part for one call: binds jdbc/AlraNoDB and jdbc/PerformanceDB to
 * the H2 database, registers the signed-in user and the HTTP request, calls the named
 * PortalIntegrations method and prints the element it returns.
 *
 * <pre>ReportHost METHOD [ARG...]</pre>
 * A method that the bean info lists takes its string arguments; a report method
 * (activitySummaryTable, taskSummaryByActivity, timingIntervalsForProcess) goes through
 * PortalIntegrations.invoke with the report filters given as name=value. System properties:
 * alrano.url (the H2 URL), alrano.user (the user's id, default 1), alrano.locale and
 * alrano.timezone (the user's preference, default the server's), alrano.cookie (the request's
 * lombardi.locale.name cookie, default none).
 */
public class ReportHost {

  /**
   * INIT runs the schema script each time a connection opens, and AUTO_SERVER lets a second
   * process open the same database file.
   */
  public static final String DEFAULT_URL =
    "jdbc:h2:./alrano;AUTO_SERVER=TRUE;INIT=RUNSCRIPT FROM 'classpath:alrano-schema.sql'";

  public static void main(String[] args) throws Throwable {
    JdbcDataSource dataSource = new JdbcDataSource();
    dataSource.setURL(System.getProperty("alrano.url", DEFAULT_URL));
    InitialContext jndi = new InitialContext();
    // Both names go to the one data source, so reports that read either database see the same H2
    // tables.
    jndi.bind("jdbc/AlraNoDB", dataSource);
    jndi.bind("jdbc/PerformanceDB", dataSource);

    UserPreference preference = new UserPreference(
      Locale.forLanguageTag(System.getProperty("alrano.locale", Locale.getDefault().toLanguageTag())),
      TimeZone.getTimeZone(System.getProperty("alrano.timezone", TimeZone.getDefault().getID())));
    ExecutionContextRegistry.setExecutionContext(
      new ExecutionContext(ID.get(POType.User, System.getProperty("alrano.user", "1")), preference));
    String cookie = System.getProperty("alrano.cookie");
    WebComponentRegistry.setHttpRequest(cookie == null ? new HttpRequestModel(preference)
      : new HttpRequestModel(preference, new Cookie("lombardi.locale.name", cookie)));

    String methodName = args[0];
    String[] arguments = Arrays.copyOfRange(args, 1, args.length);
    Method method = null;
    for (MethodDescriptor descriptor : Introspector.getBeanInfo(PortalIntegrations.class).getMethodDescriptors()) {
      // Methods are matched on name and argument count only, and the last match wins; every
      // argument is a String, so the matched method must take String parameters.
      if (descriptor.getName().equals(methodName) && descriptor.getMethod().getParameterTypes().length == arguments.length) {
        method = descriptor.getMethod();
      }
    }
    Element result;
    if (method != null) {
      try {
        // Passing null as the target works only for static methods.
        result = (Element) method.invoke(null, (Object[]) arguments);
      } catch (InvocationTargetException e) {
        // Rethrowing the cause shows the method's own exception instead of the reflection wrapper.
        throw e.getCause();
      }
    } else {
      // Any name without a name-and-count match, including a wrong count, is treated as a report.
      Map<String, String> filters = new HashMap<String, String>();
      for (String filter : arguments) {
        // Splits at the first '=', so "a=b=c" gives key "a" and value "b=c"; an argument without
        // '=' makes substring throw.
        int pos = filter.indexOf('=');
        filters.put(filter.substring(0, pos), filter.substring(pos + 1));
      }
      result = PortalIntegrations.invoke(methodName, new ReportScriptable(filters));
    }
    new XMLOutputter(Format.getPrettyFormat()).output(result, System.out);
  }
}
