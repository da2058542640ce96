package com.lombardisoftware.client.persistence;

import com.lombardisoftware.client.persistence.common.ID;
import com.lombardisoftware.client.persistence.common.POType;

/**
 * A snapshot of a branch (a row of the snapshot table).
 */
public class Snapshot
{
  private final ID<POType.Project> projectId;
  private final ID<POType.Branch> branchId;
  private final String displayName;
  /**
   * Comes from is_default. It is false both when the column is null and when it is not a Boolean.
   */
  private final boolean isDefault;

  /**
   * Built by SnapshotFactory from one snapshot row; displayName is null for an unnamed snapshot.
   */
  Snapshot(ID<POType.Project> projectId, ID<POType.Branch> branchId, String displayName, boolean isDefault)
  {
    this.projectId = projectId;
    this.branchId = branchId;
    this.displayName = displayName;
    this.isDefault = isDefault;
  }

  public ID<POType.Project> getProjectId()
  {
    return projectId;
  }

  public ID<POType.Branch> getBranchId()
  {
    return branchId;
  }

  /**
   * @return the snapshot's name, or null when it is unnamed
   */
  public String getDisplayName()
  {
    return displayName;
  }

  public boolean getIsDefault()
  {
    return isDefault;
  }
}
