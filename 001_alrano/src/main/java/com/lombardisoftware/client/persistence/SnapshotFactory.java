/*
 * Loads one snapshot row by id through Rows.findOne and maps its four columns, in select order,
 * onto a Snapshot; VersioningContext uses it to find a snapshot's branch.
 */
package com.lombardisoftware.client.persistence;

import com.lombardisoftware.client.persistence.common.ID;
import com.lombardisoftware.client.persistence.common.POType;
import com.lombardisoftware.core.AlraNoException;

public class SnapshotFactory
{
  private static final SnapshotFactory instance = new SnapshotFactory();

  public static SnapshotFactory getInstance()
  {
    return instance;
  }

  public Snapshot findByPrimaryKey(ID<POType.Snapshot> snapshotId) throws AlraNoException
  {
    Object[] row = Rows.findOne("select project_id, branch_id, name, is_default from snapshot where snapshot_id = ?", snapshotId);
    // Boolean.TRUE.equals gives true only for a Boolean true, so a null or non-Boolean is_default
    // gives false; a null name stays null.
    return new Snapshot(Rows.id(POType.Project, row[0]), Rows.id(POType.Branch, row[1]), (String) row[2],
                        Boolean.TRUE.equals(row[3]));
  }
}
