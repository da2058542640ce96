package com.lombardisoftware.client.persistence;

import com.lombardisoftware.client.persistence.common.ID;
import com.lombardisoftware.client.persistence.common.POType;

/**
 * A branch of a project (a row of the branch table).
 */
public class Branch
{
  private final ID<POType.Project> projectId;

  /**
   * Built by the factories of this package from a branch row.
   */
  Branch(ID<POType.Project> projectId)
  {
    this.projectId = projectId;
  }

  public ID<POType.Project> getProjectId()
  {
    return projectId;
  }
}
