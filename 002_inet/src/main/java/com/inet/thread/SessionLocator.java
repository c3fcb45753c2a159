package com.inet.thread;

import com.inet.annotations.InternalApi;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The SessionLocator locates/stores session information which is relevant in session context, but not in global context. The locator has thread
 * local load/store mechanisms.
 */
@InternalApi
public class SessionLocator
{

  /**
   * All static methods use only this instance; a SessionLocator built with the public constructor
   * has its own, separate thread local.
   */
  private static final SessionLocator instance = new SessionLocator();

  private final ThreadLocal<RunnableSession> threadSession;

  /**
   * creates a new SessionLocator
   */
  public SessionLocator()
  {
    threadSession = new ThreadLocal<RunnableSession>();
  }

  /**
   * @return the RunnableSession of the current thread.
   * @throws IllegalStateException if nothing stored in thread session
   */
  @Nonnull
  public static RunnableSession getCurrent()
  {
    return instance.requireSession();
  }

  /**
   * @return true, if a RunnableSession is bound to the current thread
   */
  public static boolean exists()
  {
    return instance.threadSession.get() != null;
  }

  @Nonnull
  private RunnableSession requireSession()
  {
    RunnableSession session = threadSession.get();
    if( session == null )
      throw new IllegalStateException( "RunnableSession is null" );
    return session;
  }

  /**
   * Reads the thread local of another thread via reflection.
   * 
   * @param thread the thread to get the RunnableSession from
   * @return the RunnableSession of a thread or null if no RunnableSession is bound to that thread
   * @throws Exception
   */
  @Nullable
  public static RunnableSession getViaReflektion( Thread thread ) throws Exception
  {
    // Reads the private map of another thread through non-public members of java.lang.ThreadLocal;
    // any failure of this reflection propagates to the caller.
    Method getMap = ThreadLocal.class.getDeclaredMethod( "getMap", Thread.class );
    getMap.setAccessible( true );
    Object map = getMap.invoke( instance.threadSession, thread );
    if( map != null )
    {
      Method getEntry = map.getClass().getDeclaredMethod( "getEntry", ThreadLocal.class );
      getEntry.setAccessible( true );
      // getEntry yields null when the thread has no entry for this thread local.
      Object entry = getEntry.invoke( map, instance.threadSession );
      if( entry != null )
      {
        Field valueField = entry.getClass().getDeclaredField( "value" );
        valueField.setAccessible( true );
        return (RunnableSession)valueField.get( entry );
      }
    }

    return null;
  }

  /**
   * Set the RunnableSession for the current thread.
   *
   * @param session the session to store in the thread.
   * @throws IllegalArgumentException session is null
   */
  static void setForThread( RunnableSession session ) throws IllegalArgumentException
  {
    instance.storeSession( session );
  }

  /**
   * Store the session in the current thread
   * 
   * @param session to store in current thread
   * @throws IllegalArgumentException session is null
   */
  private void storeSession( RunnableSession session ) throws IllegalArgumentException
  {
    if( session == null )
    {
      throw new IllegalArgumentException( "RunnableSession is null" );
    }
    // Overwrites any session already bound; putForCustomThread is the variant that refuses to.
    threadSession.set( session );
  }

  /**
   * Remove session from the current thread.
   */
  static void clearForThread()
  {
    instance.clearSession();
  }

  /**
   * Remove the session from the thread.
   */
  private void clearSession()
  {
    threadSession.remove();
  }

  /**
   * Useful if you implement your own thread for some kind of server, for example for Servlets.
   * <p>
   * The calling thread becomes responsible for {@link #removeForCustomThread(RunnableSession)}. Use:
   * 
   * <pre>
   * <code>
   * if( SessionLocator.putForCustomThread(someSession) )
   * {
   *   ...
   *   SessionLocator.removeForCustomThread(someSession)
   * }
   * </code>
   * </pre>
   * 
   * @param session the session to set for the current thread.
   * @return true, if the session was set successfully, false if another session is still stored for the current thread.
   */
  public static boolean putForCustomThread( RunnableSession session )
  {
    // An existing session stays bound and untouched; on false the caller has nothing to remove.
    if( exists() )
    {
      return false;
    }
    // setForThread throws IllegalArgumentException for a null session before any thread locals are
    // changed.
    setForThread( session );
    session.setThreadLocal();
    return true;
  }

  /**
   * Remove the session from the current thread.
   * 
   * @param session that will be removed. If another session is stored, the call is ignored.
   */
  public static void removeForCustomThread( RunnableSession session )
  {
    // Identity check: a call with a session other than the bound one leaves both the binding and
    // the thread locals as they are.
    if( instance.threadSession.get() == session )
    {
      instance.threadSession.remove();
      session.resetThreadLocal();
    }
  }

}
