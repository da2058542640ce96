/*
 * Keeps one ExecutionContext per thread, read by LocaleUtils and SecurityDelegate; a thread where
 * none was set gets null.
 */
package com.lombardisoftware.component.common.workflow;

/**
 * Holds the execution context of the current thread.
 */
public class ExecutionContextRegistry
{
  private static final ThreadLocal<ExecutionContext> current = new ThreadLocal<ExecutionContext>();

  public static ExecutionContext getExecutionContext()
  {
    return current.get();
  }

  public static void setExecutionContext(ExecutionContext context)
  {
    current.set(context);
  }
}
