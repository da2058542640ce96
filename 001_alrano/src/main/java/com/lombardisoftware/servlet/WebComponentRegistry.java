package com.lombardisoftware.servlet;

import com.lombardisoftware.data.HttpRequestModel;

/**
 * Holds the HTTP request that the current thread serves.
 */
public class WebComponentRegistry
{
  /**
   * Each thread sees only its own value, and the value stays until it is set again. A pooled
   * thread therefore keeps its last request unless it is set to null.
   */
  private static final ThreadLocal<HttpRequestModel> current = new ThreadLocal<HttpRequestModel>();

  public static HttpRequestModel getHttpRequest()
  {
    // Returns null on a thread that never set a request.
    return current.get();
  }

  public static void setHttpRequest(HttpRequestModel request)
  {
    current.set(request);
  }
}
