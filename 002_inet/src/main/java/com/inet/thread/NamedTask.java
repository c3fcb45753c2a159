package com.inet.thread;

/**
 * A runnable or callable with a name. While it runs on a pool thread, the thread carries the name.
 */
public interface NamedTask
{

  /**
   * @return the name of the task, or null to keep the name of the thread
   */
  String getTaskName();
}
