package com.inet.thread;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

/**
 * Similar to ThreadLocal this class allows to store a value with an object. If a object is created in a thread and used in another thread, the
 * value should be copied.
 * 
 * @param <T> The type of the value that should be available for the current thread.
 */
public class SessionLocal<T>
{

  /**
   * Wrapper for the value, to handle a null value.
   */
  static class ValueHolder<T>
  {
    /**
     * Snapshots store the holder objects themselves. Threads restored from one snapshot therefore
     * share each value cell with the capturing thread and see each other's later set calls.
     */
    private T value;
  }

  private final ThreadLocal<ValueHolder<T>> threadHolders = new ThreadLocal<>();

  /**
   * All created session locals.
   */
  private static final CopyOnWriteArrayList<SessionLocal<Object>> allSessionLocals = new CopyOnWriteArrayList<>();

  /**
   * Creates a new SessionLocal.
   */
  public SessionLocal()
  {
    allSessionLocals.add( (SessionLocal)this );
  }

  /**
   * @return the holder object of the current thread. Does not return null
   */
  private ValueHolder<T> getOrCreateHolder()
  {
    ValueHolder<T> ifAbsent = threadHolders.get();
    if( ifAbsent == null )
    {
      ifAbsent = new ValueHolder<>();
      threadHolders.set( ifAbsent );
    }
    return ifAbsent;
  }

  /**
   * Set the value for the current thread.
   * 
   * @param value to store
   */
  public void set( T value )
  {
    getOrCreateHolder().value = value;
  }

  /**
   * Get the stored value of the current thread.
   * 
   * @return stored value, or null, if nothing stored.
   */
  public final T get()
  {
    ValueHolder<T> singleValue = threadHolders.get();
    return singleValue == null ? null : singleValue.value;
  }

  /**
   * Remove the value from the current thread.
   */
  public void removeThreadFromSession()
  {
    // Only this thread's link to the holder is dropped; snapshots and other threads sharing the
    // holder keep its value.
    threadHolders.set( null );
  }

  /**
   * A Snapshot of a session, usable to restore the complete session.
   * 
   * @see #captureSnapshot()
   * @see #restoreSnapshot(SessionSnapshot)
   */
  static class SessionSnapshot
  {
    private final Map<SessionLocal<Object>, ValueHolder<Object>> values;

    /**
     * @param valuesMap the values store in this session
     */
    private SessionSnapshot( Map<SessionLocal<Object>, ValueHolder<Object>> valuesMap )
    {
      values = valuesMap;
    }

    /**
     * Get the value from the snapshot
     * 
     * @param <T> the type of the value
     * @param sessionLocal the accessor
     * @return value, or null if no value stored.
     */
    @Nullable
    <T> T getValue( SessionLocal<T> sessionLocal )
    {
      ValueHolder<Object> holder = values.get( sessionLocal );
      return holder == null ? null : (T)holder.value;
    }

  }

  /**
   * Create a snapshot of the current session. It allows to restore the snapshot when a job or request is executed in a different thread.
   * 
   * @return the snapshot, never null.
   */
  static SessionSnapshot captureSnapshot()
  {
    Map<SessionLocal<Object>, ValueHolder<Object>> map = new HashMap<>();
    for( SessionLocal<Object> sessionLocal : allSessionLocals )
    {
      // Creates a holder on the capturing thread where none exists, so a value set there
      // afterwards still lands in the shared holder.
      map.put( sessionLocal, sessionLocal.getOrCreateHolder() );
    }
    return new SessionSnapshot( map );
  }

  /**
   * Set the values from the snapshot to each {@link SessionLocal}.
   * 
   * @param snapshot to restore
   */
  static void restoreSnapshot( SessionSnapshot snapshot )
  {
    for( Map.Entry<SessionLocal<Object>, ValueHolder<Object>> entry : snapshot.values.entrySet() )
    {
      // SessionLocals created after the capture are left unchanged on the restoring thread.
      entry.getKey().threadHolders.set( entry.getValue() );
    }
  }

  /**
   * Remove values from all {@link SessionLocal}.
   */
  public static void allRemoveThreadFromSession()
  {
    for( SessionLocal<Object> sessionLocal : allSessionLocals )
    {
      sessionLocal.removeThreadFromSession();
    }

  }

}
