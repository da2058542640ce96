package com.lombardisoftware.client.delegate;

import com.lombardisoftware.client.persistence.common.ID;
import com.lombardisoftware.client.persistence.common.POType;
import com.lombardisoftware.component.common.workflow.ExecutionContext;
import com.lombardisoftware.component.common.workflow.ExecutionContextRegistry;
import com.lombardisoftware.core.AlraNoException;

public class SecurityDelegate
{
  /**
   * @param context the context to read, or null for the current thread's
   * @return the signed-in user of that context
   * @throws AlraNoException if there is no context
   */
  public ID<POType.User> getCurrentUserId(ExecutionContext context) throws AlraNoException
  {
    if ( context == null )
    {
      context = ExecutionContextRegistry.getExecutionContext();
    }
    // Checked again because the current thread may also have no context.
    if ( context == null )
    {
      throw new AlraNoException( "No user is signed in" );
    }
    return context.getUserId();
  }
}
