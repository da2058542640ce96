package com.lombardisoftware.client.persistence.common.versioning;

import com.lombardisoftware.client.persistence.SnapshotFactory;
import com.lombardisoftware.client.persistence.common.ID;
import com.lombardisoftware.client.persistence.common.POType;
import com.lombardisoftware.core.AlraNoException;

/**
 * Where in a project's history a request works: a branch, or a snapshot of one.
 */
public class VersioningContext
{
  private final ID<POType.Branch> branchId;

  private VersioningContext(ID<POType.Branch> branchId)
  {
    this.branchId = branchId;
  }

  /**
   * @param context a branch's or a snapshot's external id, with a trailing "T" for the tip of its
   *                branch
   * @throws IllegalArgumentException if it is neither
   * @throws AlraNoException if the snapshot cannot be read
   */
  public static VersioningContext fromExternalString(String context) throws AlraNoException
  {
    // The tip marker is dropped and not kept, so "4.7T" and "4.7" give the same context.
    String id = context.endsWith("T") ? context.substring(0, context.length() - 1) : context;
    ID<?> parsed = ID.fromExternalString(id);
    if ( parsed.getType() == POType.Branch )
    {
      return new VersioningContext(POType.Branch.cast(parsed));
    }
    // Any kind other than Branch ends up here. cast throws IllegalArgumentException for a
    // non-snapshot id before any read is made.
    return new VersioningContext(SnapshotFactory.getInstance().findByPrimaryKey(POType.Snapshot.cast(parsed)).getBranchId());
  }

  public ID<POType.Branch> getBranchId()
  {
    return branchId;
  }
}
