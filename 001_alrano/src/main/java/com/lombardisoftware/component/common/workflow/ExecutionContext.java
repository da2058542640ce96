package com.lombardisoftware.component.common.workflow;

import com.lombardisoftware.client.persistence.common.ID;
import com.lombardisoftware.client.persistence.common.POType;
import com.lombardisoftware.core.UserPreference;

/**
 * The context that the host sets up for the signed-in user on whose behalf the server works.
 */
public class ExecutionContext
{
  private final ID<POType.User> userId;
  private final UserPreference userPreference;

  /**
   * Neither value is checked; a null preference is handled by LocaleUtils.
   */
  public ExecutionContext(ID<POType.User> userId, UserPreference userPreference)
  {
    this.userId = userId;
    this.userPreference = userPreference;
  }

  public ID<POType.User> getUserId()
  {
    return userId;
  }

  public UserPreference getUserPreference()
  {
    return userPreference;
  }
}
