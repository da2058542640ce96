package com.lombardisoftware.client;

import com.lombardisoftware.component.common.workflow.ExecutionContext;
import com.lombardisoftware.component.common.workflow.ExecutionContextRegistry;
import com.lombardisoftware.core.UserPreference;
import com.lombardisoftware.data.HttpRequestModel;
import com.lombardisoftware.servlet.WebComponentRegistry;

import java.util.Locale;

public class LocaleUtils
{
  /**
   * @return the locale of the current user's preference, from the execution context if there is
   *         one, else from the HTTP request; else the default locale
   */
  public static Locale getCurrentUserLocale()
  {
    UserPreference userPreference = null;
    ExecutionContext context = ExecutionContextRegistry.getExecutionContext();
    // The execution context wins. When one exists, the request is not consulted even if the
    // context has no preference.
    if ( context != null )
    {
      userPreference = context.getUserPreference();
    }
    else
    {
      HttpRequestModel request = WebComponentRegistry.getHttpRequest();
      if ( request != null )
      {
        userPreference = request.getUserPreference();
      }
    }
    // A preference without a locale also falls back to the JVM default locale.
    if ( userPreference != null && userPreference.getLocale() != null )
    {
      return userPreference.getLocale();
    }
    return Locale.getDefault();
  }
}
