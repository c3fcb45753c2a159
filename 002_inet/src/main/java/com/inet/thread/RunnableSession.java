package com.inet.thread;

/**
 * The session in which a work of the {@link ThreadPool} runs: it carries the thread local values (locale,
 * log id, session values) of the thread that created it to the worker thread.
 */
public interface RunnableSession
{

  /**
   * Sets the values of this session into the current thread, before the work runs.
   */
  void setThreadLocal();

  /**
   * Removes the values of this session from the current thread, after the work ran.
   */
  void resetThreadLocal();
}
