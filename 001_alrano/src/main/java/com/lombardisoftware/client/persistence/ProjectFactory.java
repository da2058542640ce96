/*
 * Reads a project's short_name by project id through Rows.findOne and wraps it in a Project,
 * reached through one shared factory instance.
 */
package com.lombardisoftware.client.persistence;

import com.lombardisoftware.client.persistence.common.ID;
import com.lombardisoftware.client.persistence.common.POType;
import com.lombardisoftware.core.AlraNoException;

public class ProjectFactory
{
  private static final ProjectFactory instance = new ProjectFactory();

  public static ProjectFactory getInstance()
  {
    return instance;
  }

  /**
   * The column is cast to String, so a value of another type throws ClassCastException; a missing
   * row comes up as AlraNoException from Rows.findOne.
   */
  public Project findByPrimaryKey(ID<POType.Project> projectId) throws AlraNoException
  {
    Object[] row = Rows.findOne("select short_name from project where project_id = ?", projectId);
    return new Project((String) row[0]);
  }
}
