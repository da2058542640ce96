package com.lombardisoftware.core;

/**
 * Carries an AlraNoException through code that may not throw checked exceptions.
 */
public class AlraNoRuntimeException extends RuntimeException
{
  private static final long serialVersionUID = 1L;

  /**
   * Private, so this exception always carries an AlraNoException as its cause, together with that
   * exception's message.
   */
  private AlraNoRuntimeException(AlraNoException cause)
  {
    super(cause.getMessage(), cause);
  }

  public static AlraNoRuntimeException asAlraNoRuntimeException(AlraNoException exception)
  {
    return new AlraNoRuntimeException(exception);
  }
}
