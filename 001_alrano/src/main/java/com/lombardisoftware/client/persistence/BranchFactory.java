/*
 * Finds a branch by id through Rows.findOne and wraps the row's project_id in a Branch, reached
 * through one shared factory instance.
 */
package com.lombardisoftware.client.persistence;

import com.lombardisoftware.client.persistence.common.ID;
import com.lombardisoftware.client.persistence.common.POType;
import com.lombardisoftware.core.AlraNoException;

public class BranchFactory
{
  private static final BranchFactory instance = new BranchFactory();

  public static BranchFactory getInstance()
  {
    return instance;
  }

  /**
   * Throws AlraNoException when no row matches or the read fails; Rows.id turns the project_id
   * column into a Project id through its string form.
   */
  public Branch findByBranchId(ID<POType.Branch> branchId) throws AlraNoException
  {
    Object[] row = Rows.findOne("select project_id from branch where branch_id = ?", branchId);
    return new Branch(Rows.id(POType.Project, row[0]));
  }
}
