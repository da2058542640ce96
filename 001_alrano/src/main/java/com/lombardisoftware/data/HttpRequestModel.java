package com.lombardisoftware.data;

import com.lombardisoftware.core.UserPreference;

import javax.servlet.http.Cookie;

/**
 * The current HTTP request as the web layer hands it on.
 */
public class HttpRequestModel
{
  private final UserPreference userPreference;
  private final Cookie[] cookies;

  /**
   * With no cookies given, the varargs array is empty rather than null, so getCookie simply finds
   * nothing.
   */
  public HttpRequestModel(UserPreference userPreference, Cookie... cookies)
  {
    this.userPreference = userPreference;
    this.cookies = cookies;
  }

  /**
   * @return the request's cookie of that name, or null
   */
  public Cookie getCookie(String name)
  {
    for ( Cookie cookie : cookies )
    {
      // Names are compared case-sensitively, and the first match wins when a name repeats.
      if ( cookie.getName().equals(name) )
      {
        return cookie;
      }
    }
    return null;
  }

  public UserPreference getUserPreference()
  {
    return userPreference;
  }
}
