package com.inet.thread;

import com.inet.annotations.InternalApi;
import com.inet.http.servlet.ClientLocale;
import com.inet.logging.LogID;

import java.util.Locale;

/**
 * A RunnableSession create an own thread-safe session for a runnable when constructor is called and the thread local ID copied.
 */
@InternalApi
public class BaseRunnableSession implements RunnableSession
{

  private Locale threadLocale;

  private String logId;

  private SessionLocal.SessionSnapshot sessionSnapshot;

  /**
   * A new ThreadLocal is copied
   */
  public BaseRunnableSession()
  {
    // Captured at construction, so the session carries the locale, log ID and session values of
    // the creating thread, not those of the thread that later runs it.
    copyThreadLocal();
  }

  /**
   * Copy thread locals.
   */
  protected void copyThreadLocal()
  {
    threadLocale = ClientLocale.getThreadLocale();
    logId = LogID.getID();
    sessionSnapshot = SessionLocal.captureSnapshot();
  }

  /**
   * Restore the thread locals.
   */
  @Override
  public void setThreadLocal()
  {
    ClientLocale.setThreadLocale( threadLocale );
    LogID.setID( logId );
    SessionLocal.restoreSnapshot( sessionSnapshot );
  }

  /**
   * Remove object from ThreadLocal
   */
  @Override
  public void resetThreadLocal()
  {
    // Only SessionLocal values are removed; the locale and log ID set by setThreadLocal stay on
    // the thread.
    SessionLocal.allRemoveThreadFromSession();
  }

  /**
   * Get a value from the ThreadLocal
   * 
   * @param <T> type of value
   * @param sessionLocal to access
   * @return value stored in the Thread Local or null, if nothing stored.
   */
  public <T> T getSessionValue( SessionLocal<T> sessionLocal )
  {
    // Reads from the snapshot taken at construction, not from the current thread.
    return sessionSnapshot.getValue( sessionLocal );
  }

}
