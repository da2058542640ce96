package com.lombardisoftware.core;

/**
 * The checked exception of the server's own operations.
 */
public class AlraNoException extends Exception
{
  private static final long serialVersionUID = 1L;

  public AlraNoException(String message)
  {
    super(message);
  }

  /**
   * Keeps the cause so callers can see the underlying SQL or naming failure.
   */
  public AlraNoException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
