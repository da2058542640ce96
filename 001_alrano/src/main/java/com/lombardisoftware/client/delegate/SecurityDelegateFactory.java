/*
 * Gives out SecurityDelegate objects through one shared factory, and each newInstance call builds
 * a new delegate.
 */
package com.lombardisoftware.client.delegate;

public class SecurityDelegateFactory
{
  private static final SecurityDelegateFactory instance = new SecurityDelegateFactory();

  public static SecurityDelegateFactory getInstance()
  {
    return instance;
  }

  public SecurityDelegate newInstance()
  {
    return new SecurityDelegate();
  }
}
