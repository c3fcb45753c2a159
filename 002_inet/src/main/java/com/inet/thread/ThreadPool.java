package com.inet.thread;

import com.inet.annotations.InternalApi;
import com.inet.cache.CacheManager;
import com.inet.logging.LogID;
import com.inet.logging.LogManager;
import com.inet.thread.job.manager.JobManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nonnull;

/**
 * A pool of worker threads. (The pool will create new threads as needed or toggle idle threads to be used again.)
 */
@InternalApi
public class ThreadPool
{

  /**
   * Default thread pool usable for all default operations with main and sub threads.
   */
  public static final ThreadPool DEFAULT = new ThreadPool();

  /**
   * A marker for the parent session: the parent work is determined from the current pool thread.
   */
  public static final RunnableSession FIND_AUTOMATICALLY = new RunnableSession()
  {

    // Compared by identity in the Work constructor; its own thread-local methods do nothing.
    @Override
    public void setThreadLocal()
    {
      // not needed
    }

    @Override
    public void resetThreadLocal()
    {
      // not needed
    }
  };

  /**
   * Static, so thread names are numbered across all pools.
   */
  private static int threadCounter = 0;

  /**
   * Also the monitor that join and idle workers wait on; every enqueue, completion and shutdown
   * calls notifyAll on it.
   */
  private final Object lock = new Object();

  /*
   * these fields are protected by lock:
   */
  private final ArrayList<Work<Object>> mainQueue = new ArrayList<Work<Object>>();

  private final ArrayList<Work<Object>> subQueue = new ArrayList<Work<Object>>();

  private final ArrayList<WorkerThread> workerThreads = new ArrayList<WorkerThread>();

  private final AtomicInteger threadCount = new AtomicInteger();

  /**
   * Main works currently executing. A worker takes a main work only while this is 0, unless the
   * memory check allows more.
   */
  private final AtomicInteger runningMainCount = new AtomicInteger();

  /**
   * Started workers not currently executing a work. startWorker adds one, taking a work subtracts
   * one, finishing it adds one back, and a worker exiting subtracts one.
   */
  private final AtomicInteger idleCount = new AtomicInteger();

  /**
   * Works per session from creation until they finish; an entry is removed as soon as its list
   * becomes empty.
   */
  private final Map<RunnableSession, List<Work<?>>> sessionWorks = new HashMap<RunnableSession, List<Work<?>>>();

  /**
   * Interrupt all threads and remove all queues stopping main and sub tasks.
   */
  public void shutdown()
  {
    final ThreadPool.WorkerThread[] threads;
    synchronized( lock )
    {
      // Queued works are dropped so that woken workers find nothing to take, see shutdownRequested
      // and exit.
      List<Work<Object>> dropped = new ArrayList<Work<Object>>( mainQueue );
      dropped.addAll( subQueue );
      for( Work<Object> work : dropped )
      {
        markDone( work );
      }
      mainQueue.clear();
      subQueue.clear();
      lock.notifyAll();
      threads = workerThreads.toArray( new ThreadPool.WorkerThread[ workerThreads.size() ] );
      workerThreads.clear();
      for( ThreadPool.WorkerThread workerThread : threads )
        workerThread.shutdownRequested = true;
    }
    // Stopped after the lock is released, because a worker finishing its work needs the lock in
    // its finally block.
    for( ThreadPool.WorkerThread workerThread : threads )
      ThreadUtils.stopThread( workerThread );
  }

  /**
   * Marks a work done and takes it from its session's list. The caller holds the lock.
   */
  private void markDone( Work<?> work )
  {
    work.done = true;
    List<Work<?>> list = sessionWorks.get( work.session );
    if( list != null )
    {
      list.remove( work );
      if( list.size() == 0 )
      {
        sessionWorks.remove( work.session );
      }
    }
  }

  /**
   * Loop over all threads.
   * 
   * @return all worker threads of this pool.
   */
  @Nonnull
  public Thread[] getWorkerThreads()
  {
    // Returns a new array; later pool changes do not affect it.
    synchronized( lock )
    {
      return workerThreads.toArray( new Thread[workerThreads.size()] );
    }
  }

  /**
   * Execute the runnable immediately in the current thread with the given session.
   * 
   * @param toExec to run
   * @param session to execute
   * @throws IllegalArgumentException when session is null
   */
  public static void executeImmediate( Runnable toExec, RunnableSession session ) throws IllegalArgumentException
  {
    runInSession( toExec, session );
  }

  /**
   * Run in a separate session allows to have a value of the {@link RunnableSession} in the current thread.
   * 
   * @param toExec to run in the current thread.
   * @param session to store in current thread that contains user informations, locals and so on.
   * @throws IllegalArgumentException
   */
  private static void runInSession( Runnable toExec, RunnableSession session ) throws IllegalArgumentException
  {
    String name = null;
    try
    {
      // Order matters: setThreadLocal restores the session's log ID before applyTaskName reads it
      // for the thread name.
      SessionLocator.setForThread( session );
      session.setThreadLocal();
      name = applyTaskName( toExec );
      toExec.run();
    }
    finally
    {
      // Runs even when the task throws, so the pool thread does not keep the session or the task
      // name.
      session.resetThreadLocal();
      SessionLocator.clearForThread();
      restoreThreadName( name );
    }
  }

  private static String applyTaskName( Object toExec )
  {
    if( toExec instanceof NamedTask )
    {
      // The original name is returned even when the task name is null; restoring it then renames
      // the thread to the same value.
      String name = Thread.currentThread().getName();
      String taskName = ( (NamedTask)toExec ).getTaskName();
      String logId = LogID.getID();
      if( taskName != null )
      {
        // With log ID A1 and task name Export, the thread becomes "Session A1: Export"; without a
        // log ID it becomes "Export".
        Thread.currentThread().setName( ( logId != null ? "Session " + logId + ": " : "" ) + taskName );
      }
      return name;
    }
    return null;
  }

  private static void restoreThreadName( String threadName )
  {
    if( threadName != null )
      Thread.currentThread().setName( threadName );
  }

  private static <T> T callInSession( Callable<T> toExec, RunnableSession session ) throws Exception
  {
    String name = null;
    try
    {
      SessionLocator.setForThread( session );
      session.setThreadLocal();
      name = applyTaskName( toExec );
      return toExec.call();
    }
    finally
    {
      session.resetThreadLocal();
      SessionLocator.clearForThread();
      restoreThreadName( name );
    }
  }

  /**
   * like {@link #startMainThread(Callable, RunnableSession)} but execute immediately
   * 
   * @param toExec to run
   * @param session to execute
   * @param <T> the return type of the callable
   * @return the result of the call or null if type is void
   * @throws Exception if underlying callable throws during execution
   */
  public static <T> T executeImmediate( Callable<T> toExec, RunnableSession session ) throws Exception
  {
    return callInSession( toExec, session );
  }

  /**
   * Start a Callable as main Thread. The parentWork of the returned {@link Work} is set to the current work.
   * 
   * @param toExec task to execute
   * @param session to execute in
   * @throws IllegalArgumentException session is null
   * @param <T> the return type of the callable
   * @return the work item executing the runnable
   */
  public <T> Work<T> startMainThread( Callable<T> toExec, RunnableSession session ) throws IllegalArgumentException
  {
    return startMainThread( toExec, session, FIND_AUTOMATICALLY );
  }

  /**
   * Start a Callable as main Thread
   * 
   * @param toExec task to execute
   * @param session to execute in
   * @param parentSession the parent session, or {@link #FIND_AUTOMATICALLY} to use the current work as parent. A given parent session is
   *          returned by {@link #getParentSessionsForCurrentThread()}.
   * @throws IllegalArgumentException session is null
   * @param <T> the return type of the callable
   * @return the work item executing the runnable
   */
  public <T> Work<T> startMainThread( Callable<T> toExec, RunnableSession session, RunnableSession parentSession )
                                                                                                                  throws IllegalArgumentException
  {
    return enqueueMainWork( new Work<T>( toExec, session, parentSession ) );
  }

  /**
   * Start a new runnable as main Thread. If the current thread is a ThreadPool thread the currentWork is set as parent.
   * 
   * @param toExec task to execute
   * @param session to execute in
   * @throws IllegalArgumentException session is null
   * @param <T> the return type of the callable
   * @return the work item executing the runnable
   */
  @SuppressWarnings( "unchecked" )
  public <T> Work<T> startMainThread( Runnable toExec, RunnableSession session ) throws IllegalArgumentException
  {
    return startMainThread( toExec, session, FIND_AUTOMATICALLY );
  }

  /**
   * Start a new runnable as main Thread
   * 
   * @param toExec task to execute
   * @param session to execute in
   * @throws IllegalArgumentException session is null
   * @param parentSession the parent session, or {@link #FIND_AUTOMATICALLY} to use the current work as parent. A given parent session is
   *          returned by {@link #getParentSessionsForCurrentThread()}.
   * @param <T> the return type of the callable
   * @return the work item executing the runnable
   */
  @SuppressWarnings( "unchecked" )
  public <T> Work<T> startMainThread( Runnable toExec, RunnableSession session, RunnableSession parentSession )
                                                                                                                throws IllegalArgumentException
  {
    return enqueueMainWork( new Work<T>( toExec, session, parentSession ) );
  }

  /**
   * Enqueue a work item in the MainThread queue.
   * 
   * @param work item to add to the thread queue
   * @param <T> the return type of the callable
   * @return the new added work item
   */
  private <T> Work<T> enqueueMainWork( Work<T> work )
  {
    synchronized( lock )
    {
      mainQueue.add( (Work)work );
      // A worker is added only when queued main works outnumber idle workers and running main
      // works plus idle workers stay below THREAD_POOL_MAX_SIZE. Example: limit 4, 1 running, 2
      // idle, queue of 3: 2 < 3 and 1 + 2 = 3 < 4, so one worker starts.
      if( idleCount.get() < mainQueue.size() )
      {
        if( runningMainCount.get() + idleCount.get() < JobManager.THREAD_POOL_MAX_SIZE.get() )
        {
          startWorker();
        }
      }
      lock.notifyAll();
    }
    return work;
  }

  /**
   * @return the current size of main jobs in the queue
   */
  public int getMainQueueSize()
  {
    return mainQueue.size();
  }

  /**
   * Start a new Callable as sub Thread. The parent session is set to the current work
   * 
   * @param toExec task to execute
   * @param session to execute in
   * @throws IllegalArgumentException session is null
   * @param <T> the return type of the callable
   * @return the work item executing the runnable
   */
  public <T> Work<T> startSubThread( Callable<T> toExec, RunnableSession session ) throws IllegalArgumentException
  {
    return startSubThread( toExec, session, FIND_AUTOMATICALLY );
  }

  /**
   * Start a new Callable as sub Thread. A sub thread do not need and will not receive a thread count.
   * 
   * @param toExec task to execute
   * @param session to execute in
   * @throws IllegalArgumentException session is null
   * @param parentSession the parent session, or {@link #FIND_AUTOMATICALLY} to use the current work as parent. A given parent session is
   *          returned by {@link #getParentSessionsForCurrentThread()}.
   * @param <T> the return type of the callable
   * @return the work item executing the runnable
   */
  public <T> Work<T> startSubThread( Callable<T> toExec, RunnableSession session, RunnableSession parentSession )
                                                                                                                 throws IllegalArgumentException
  {
    return enqueueSubWork( new Work<T>( toExec, session, parentSession ) );
  }

  /**
   * Start a new runnable as sub Thread. If the current thread is a sub work, that work is set as parent session.
   * 
   * @param toExec to run
   * @param session to execute in
   * @throws IllegalArgumentException session is null
   * @param <T> the return type of the callable
   * @return the work item executing the runnable
   */
  @SuppressWarnings( "unchecked" )
  public <T> Work<T> startSubThread( Runnable toExec, RunnableSession session ) throws IllegalArgumentException
  {
    return startSubThread( toExec, session, FIND_AUTOMATICALLY );
  }

  /**
   * Start a new runnable as sub Thread. A sub thread do not need and will not receive a thread count.
   * 
   * @param toExec to run
   * @param session to execute in
   * @throws IllegalArgumentException session is null
   * @param parentSession the parent session, or {@link #FIND_AUTOMATICALLY} to use the current work as parent. A given parent session is
   *          returned by {@link #getParentSessionsForCurrentThread()}.
   * @param <T> the return type of the callable
   * @return the work item executing the runnable
   */
  @SuppressWarnings( "unchecked" )
  public <T> Work<T> startSubThread( Runnable toExec, RunnableSession session, RunnableSession parentSession )
                                                                                                               throws IllegalArgumentException
  {
    return enqueueSubWork( new Work<T>( toExec, session, parentSession ) );
  }

  /**
   * Enqueue a work item in the SubThread queue.
   * 
   * @param work item to add to the thread queue
   * @param <T> the return type of the callable
   * @return the new added work item
   */
  private <T> Work<T> enqueueSubWork( Work<T> work )
  {
    synchronized( lock )
    {
      subQueue.add( (Work)work );
      // Sub works have no size limit: a worker is added whenever queued sub works outnumber idle
      // workers.
      if( idleCount.get() < subQueue.size() )
      {
        startWorker();
      }
      lock.notifyAll();
    }
    return work;
  }

  /**
   * @return true if the current thread is created by this ThreadPool.
   */
  public boolean isPoolThread()
  {
    // Exact class check on the shared inner class, so this is true for workers of any ThreadPool
    // instance, not only this one.
    return Thread.currentThread().getClass() == WorkerThread.class;
  }

  /**
   * @return the current work of the current thread, or null, if the current thread was not created by this thread pool.
   */
  private Work<?> getCurrentWork()
  {
    if( !isPoolThread() )
      return null;
    return ( (WorkerThread)Thread.currentThread() ).currentWork;
  }

  /**
   * Returns the list of sessions that where set for the current thread
   * 
   * @return the list of sessions that where set for the current thread
   */
  public List<RunnableSession> getParentSessionsForCurrentThread()
  {
    // Outside a pool thread, only the session bound through SessionLocator, if any, is returned.
    if( !isPoolThread() )
    {
      if( SessionLocator.exists() )
      {
        List<RunnableSession> list = new ArrayList<RunnableSession>();
        list.add( SessionLocator.getCurrent() );
        return list;
      }
      return Collections.emptyList();
    }
    Work<?> work = ( (WorkerThread)Thread.currentThread() ).currentWork;
    List<RunnableSession> list = new ArrayList<RunnableSession>();
    // Collects the session of each work up the parentWork chain and stops at the first explicit
    // parent session, which comes last. Example: work C (session c) whose parent work B has
    // session b and explicit parent p gives [c, b, p].
    while( work != null )
    {
      list.add( work.session );
      if( work.parentSession != null )
      {
        list.add( work.parentSession );
        break;
      }
      work = work.parentWork;
    }
    return list;
  }

  /**
   * Start a new worker thread. Will not check the queue size, so from outside is should be ensured that this is correct.
   *
   */
  private void startWorker()
  {
    // The new worker counts as idle until it takes a work; the caller decides whether one is
    // needed.
    WorkerThread thread = new WorkerThread();
    thread.start();
    threadCount.getAndIncrement();
    idleCount.getAndIncrement();
    workerThreads.add( thread );
  }

  /**
   * Get the stack traces of all running works of a session.
   * 
   * @param session to fetch threads for
   * @return the stack traces of the threads that execute works of the session
   */
  public List<ThreadStackTrace> getStackTraces( RunnableSession session )
  {
    List<ThreadPool.Work<?>> workList = new ArrayList<ThreadPool.Work<?>>();
    // The list is copied under the lock and stack traces are read outside it. worker is read once,
    // since it turns null when the work ends.
    synchronized( lock )
    {
      List<ThreadPool.Work<?>> list = sessionWorks.get( session );
      if( list != null )
      {
        workList.addAll( list );
      }
    }
    List<ThreadStackTrace> result = new ArrayList<ThreadStackTrace>();
    for( ThreadPool.Work<?> work : workList )
    {
      ThreadPool.WorkerThread wthread = work.worker;
      if( wthread != null )
      {
        result.add( new ThreadStackTrace( wthread.getName(), wthread.getStackTrace() ) );
      }
    }
    return result;
  }

  /**
   * Cancel all jobs for a session.
   * 
   * @param session to cancel
   * @return true, if all threads for that session where stopped
   */
  public boolean cancel( RunnableSession session )
  {
    List<ThreadPool.Work> workList = new ArrayList<ThreadPool.Work>();
    // Queued works of the session are removed so they never start; running ones are stopped below,
    // outside the lock.
    synchronized( lock )
    {
      @SuppressWarnings( "unchecked" )
      List<ThreadPool.Work> list = (List)sessionWorks.get( session );
      if( list != null )
      {
        workList.addAll( list );
        for( ThreadPool.Work work : list )
        {
          if( mainQueue.remove( work ) | subQueue.remove( work ) )
          {
            work.done = true;
          }
        }
        list.clear();
        sessionWorks.remove( session );
        lock.notifyAll();
      }
    }
    boolean result = true;
    for( ThreadPool.Work<?> work : workList )
    {
      ThreadPool.WorkerThread wthread = work.worker;
      if( wthread != null )
      {
        // Set before stopping, so when the work ends this worker starts a replacement and exits
        // instead of taking more work.
        wthread.cancelRequested = true;
        result &= ThreadUtils.stopThread( wthread );
      }
    }
    return result;
  }

  /**
   * A work item consisting of a runnable or callable plus a runnable session.
   * 
   * @param <T> the return type of the callable
   */
  public class Work<T>
  {

    private final Runnable runnable;

    private final Callable<T> callable;

    private final RunnableSession session;

    private final RunnableSession parentSession;

    private final Work<?> parentWork;

    private boolean done;

    private T result;

    private Throwable error;

    private WorkerThread worker;

    /**
     * Creates a new work item
     *
     * @param toExec to execute
     * @param session running in
     * @param parentSession the parent session, or {@link #FIND_AUTOMATICALLY} to use the current work as parent.
     * @throws IllegalArgumentException runnable is null
     */
    Work( Runnable toExec, RunnableSession session, RunnableSession parentSession ) throws IllegalArgumentException
    {
      this( toExec, null, session, parentSession );
      if( toExec == null )
      {
        throw new IllegalArgumentException( "Runnable is null" );
      }
    }

    /**
     * Creates a new work item
     *
     * @param toExec to execute
     * @param session running in
     * @param parentSession the parent session, or {@link #FIND_AUTOMATICALLY} to use the current work as parent.
     * @throws IllegalArgumentException callable is null
     */
    Work( Callable<T> toExec, RunnableSession session, RunnableSession parentSession ) throws IllegalArgumentException
    {
      this( null, toExec, session, parentSession );
      if( toExec == null )
      {
        throw new IllegalArgumentException( "Callable is null" );
      }
    }

    /**
     * Creates a new work item
     *
     * @param runnable to execute
     * @param callable to execute
     * @param session running in
     * @param parentSession the parent session, or {@link #FIND_AUTOMATICALLY} to use the current work as parent.
     * @throws IllegalArgumentException if session is null
     */
    private Work( Runnable runnable, Callable<T> callable, RunnableSession session, RunnableSession parentSession )
                                                                                                                    throws IllegalArgumentException
    {
      if( session == null )
      {
        throw new IllegalArgumentException( "RunnableSession is null" );//$NON-NLS-1$
      }
      this.runnable = runnable;
      this.callable = callable;
      this.session = session;
      // Identity check. Any other value, including null, is an explicit parent and leaves
      // parentWork null.
      if( parentSession == FIND_AUTOMATICALLY )
      {
        // The parent is the work running on the thread that creates this one, or null outside pool
        // threads.
        this.parentWork = getCurrentWork();
        this.parentSession = null;
      }
      else
      {
        this.parentSession = parentSession;
        this.parentWork = null;
      }
      // Registered at creation, so cancel and getStackTraces see the work before it is enqueued.
      synchronized( lock )
      {
        List<Work<?>> list = sessionWorks.get( session );
        if( list == null )
        {
          list = new ArrayList<Work<?>>();
          sessionWorks.put( session, list );
        }
        list.add( Work.this );
      }
    }

    /**
     * Cancel the session.
     * 
     * @see ThreadPool#cancel(RunnableSession)
     * @return true, if all threads of the session were stopped
     */
    public boolean cancel()
    {
      return ThreadPool.this.cancel( session );
    }

    /**
     * Wait for the work to finish.
     * 
     * @throws InterruptedException -the current thread was interrupted while waiting
     */
    public void join() throws InterruptedException
    {
      // Loops because notifyAll on the lock wakes every waiter on any pool change; wait releases
      // the lock meanwhile.
      while( true )
      {
        synchronized( lock )
        {
          if( !done )
          {
            lock.wait();
          }
          else
          {
            break;
          }
        }
      }
    }

    /**
     * Wait for the work to finish, and return the runnable result. Any exception that the runnable throws will cause get() to fail.
     * 
     * @return the result from the callable
     * @throws Exception The exception that the runnable threw
     */
    public T get() throws Exception
    {
      // An Error is rethrown as is; any other failure of the task is rethrown as the stored
      // Exception.
      join();
      if( error != null )
      {
        if( error instanceof Error )
          throw (Error)error;
        throw (Exception)error;
      }
      return result;
    }
  }

  /**
   * Thread which execute the runnable on the separated thread
   */
  private class WorkerThread extends Thread
  {
    private boolean shutdownRequested;

    private boolean cancelRequested;

    private Work<?> currentWork;

    /**
     * Creates a new thread.
     */
    public WorkerThread()
    {
      // Example: the third worker created in the process is named InetThreadPool-3.
      super( "InetThreadPool-" + ( ++threadCounter ) );
      try
      {
        setDaemon( true );
        setPriority( Thread.NORM_PRIORITY );
      }
      catch( Exception e )
      {
        // ignore
      }
    }

    @Override
    public void run()
    {
      try
      {
        while( true )
        {
          // a main work may start beside a running main work only if the memory check allows it
          boolean forceMainQueue = CacheManager.checkMemory();

          Work work;
          boolean isMain;
          synchronized( lock )
          {
            if( shutdownRequested )
            {
              return;
            }
            // Sub works always take priority. A main work is taken only when no main work runs or
            // forceMainQueue is set, so main works normally run one at a time.
            if( subQueue.size() > 0 )
            {
              work = subQueue.remove( 0 );
              isMain = false;
            }
            else if( mainQueue.size() > 0 && ( runningMainCount.get() == 0 || forceMainQueue ) )
            {
              work = mainQueue.remove( 0 );
              isMain = true;
            }
            else
            {
              // Releases the lock until an enqueue, completion or shutdown calls notifyAll; then
              // the checks run again.
              lock.wait();
              continue;
            }
            // Set under the lock so cancel and getStackTraces find the thread executing this work.
            work.worker = this;
            currentWork = work;
            idleCount.getAndDecrement();
            if( isMain )
            {
              runningMainCount.getAndIncrement();
            }
          }

          //Execute the runnable on the new thread
          String name = Thread.currentThread().getName();
          // Any Throwable of the task, Errors included, is stored for get and does not end the
          // worker.
          try
          {
            if( work.runnable != null )
            {
              runInSession( work.runnable, work.session );
            }
            else
            {
              work.result = callInSession( work.callable, work.session );
            }
          }
          catch( Throwable e )
          {
            work.error = e;
          }
          finally
          {
            if( isMain )
            {
              runningMainCount.getAndDecrement();
            }
            // Marking done and calling notifyAll wake threads blocked in join; the session's list
            // loses this work.
            synchronized( lock )
            {
              currentWork = null;
              idleCount.getAndIncrement();
              work.worker = null;
              markDone( work );
              lock.notifyAll();
            }
            // A cancelled worker exits after its work and leaves a replacement behind. The outer
            // finally then drops the idle count this thread added back, so the count stays
            // balanced.
            if( cancelRequested )
            {
              // this thread cannot be reused anymore.
              synchronized( lock )
              {
                startWorker();
              }
              return;
            }
            Thread.currentThread().setName( name );
          }
        }
      }
      catch( Error e )
      {
        LogManager.getApplicationLogger().error( "Error in Thread '" + Thread.currentThread().getName() + "'" );
        LogManager.getApplicationLogger().error( e );
        throw e;
      }
      catch( Throwable e )
      {
        // An InterruptedException from lock.wait ends up here, so the worker logs it and exits.
        LogManager.getApplicationLogger().error( "Error in Thread '" + Thread.currentThread().getName() + "'" );
        LogManager.getApplicationLogger().error( e );
      }
      finally
      {
        // Every exit from the loop happens while the worker counts as idle, so one decrement
        // balances the increment from startWorker.
        idleCount.getAndDecrement();
        threadCount.getAndDecrement();
        synchronized( lock )
        {
          workerThreads.remove( this );
        }
      }
    }
  }

}
