/*
 * Serves the two view-asset resources in Jersey's test container and checks their redirects and
 * error statuses over HTTP. A class-wide H2 database holds one project, a branch of it and a
 * snapshot of that branch, bound in JNDI. The client does not follow redirects, so each test can
 * read the 303 status and the Location header directly. Malformed or wrongly typed ids are
 * expected to give 400, and a well-formed snapshot id with no row is expected to give 500.
 */
package com.ibm.bpm.viewasset.jaxrs;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;

import javax.naming.InitialContext;
import javax.ws.rs.core.Application;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.ClientProperties;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.test.JerseyTest;
import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Serves the view-asset resources as the Application registers them, on Jersey's in-memory
 * container, with branch 3.200 and its snapshot 4.300 in the database.
 */
public class ViewAssetApplicationTest extends JerseyTest
{
  /**
   * The expected file-asset locations have the shape ManagedAssetsClientAPI builds: the
   * process-center URL, then /assets/, the branch id and the asset id.
   */
  private static final String PROCESS_CENTER = "http://localhost:9080/ProcessCenter";

  @BeforeClass
  public static void bindDatabase() throws Exception
  {
    JdbcDataSource dataSource = new JdbcDataSource();
    dataSource.setURL("jdbc:h2:mem:viewasset;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:alrano-schema.sql'");
    try ( Connection connection = dataSource.getConnection() )
    {
      // The snapshot row carries branch 200, which lets snapshot 4.300 resolve to branch 3.200 in
      // the tests below.
      connection.createStatement().execute("INSERT INTO project VALUES (100, 'HR', 'Hiring');"
        + "INSERT INTO branch VALUES (200, 100, 'Main');"
        + "INSERT INTO snapshot VALUES (300, 100, 200, 'v1', TRUE)");
    }
    new InitialContext().rebind("jdbc/AlraNoDB", dataSource);
  }

  @Override
  protected Application configure()
  {
    return ResourceConfig.forApplication(new ViewAssetApplication());
  }

  @Override
  protected void configureClient(ClientConfig config)
  {
    // Following redirects is turned off so that the redirect itself, and not the page it points
    // to, is what the tests inspect.
    config.property(ClientProperties.FOLLOW_REDIRECTS, false);
  }

  private Response get(String path, String parameter, String value)
  {
    return target(path).queryParam(parameter, value).request().get();
  }

  private static void assertRedirect(String location, Response response)
  {
    assertEquals(303, response.getStatus());
    assertEquals(location, response.getLocation().toString());
  }

  @Test
  public void fileAssetRedirectsToTheAssetOnTheBranchOrOnTheSnapshotsBranch()
  {
    assertRedirect(PROCESS_CENTER + "/assets/3.200/61.5", get("61.5", "branchId", "3.200"));
    // Given a snapshot, the file is still addressed through that snapshot's branch.
    assertRedirect(PROCESS_CENTER + "/assets/3.200/61.5", get("61.5", "snapshotId", "4.300"));
    assertEquals(400, get("61.5", "other", "1").getStatus());
  }

  @Test
  public void webViewerRedirectNamesTheSnapshotOrTheBranchByTheIdsType()
  {
    String viewer = PROCESS_CENTER + "?documentId=25.7";
    assertRedirect(viewer + "&snapshotId=4.300", get("25.7", "snapshotId", "4.300"));
    // The id's type decides and not the parameter name: a branch id passed as snapshotId still
    // yields branchId in the viewer URL, and the reverse also holds.
    assertRedirect(viewer + "&branchId=3.200", get("25.7", "snapshotId", "3.200"));
    assertRedirect(viewer + "&snapshotId=4.300", get("25.7", "branchId", "4.300"));
    assertRedirect(viewer + "&branchId=3.200", get("25.7", "branchId", "3.200"));
    assertEquals(400, get("25.7", "other", "1").getStatus());
  }

  @Test
  public void unusableIdsAreBadRequestsAndUnresolvableOnesServerErrors()
  {
    assertEquals(400, get("61.x", "branchId", "3.200").getStatus());
    // A snapshot-typed id passed as branchId is refused for file assets, unlike for the web viewer
    // above.
    assertEquals(400, get("61.5", "branchId", "4.300").getStatus());
    // 4.999 is well formed but has no row in the database, so it fails as a server error and not
    // as a bad request.
    assertEquals(500, get("61.5", "snapshotId", "4.999").getStatus());
    assertEquals(400, get("61.5", "snapshotId", "25.1").getStatus());
    assertEquals(400, get("25.7", "snapshotId", "3").getStatus());
    assertEquals(400, get("25.7", "branchId", "99.1").getStatus());
    assertEquals(400, get("25.7^", "branchId", "3.200").getStatus());
  }
}
