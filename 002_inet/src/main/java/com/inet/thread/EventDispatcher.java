package com.inet.thread;

import com.inet.authentication.base.AbstractWebUserInfo;
import com.inet.authentication.base.WebUserInfoFactory;
import com.inet.thread.job.manager.JobManager;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A central event dispatcher to which arbitrary events (i.e. Runnables) can be submitted to be executed asynchronously. Events are dispatched and
 * executed in their order of submission.
 */
public class EventDispatcher
{

  /**
   * Unbounded, so submitting never blocks; events submitted while no dispatcher runs wait until
   * start is called.
   */
  private static LinkedBlockingQueue<Runnable> eventQueue = new LinkedBlockingQueue<Runnable>();

  private static Thread dispatcherThread;

  /**
   * Add an event to the end of the queue
   * 
   * @param event Runnable representing an event
   */
  public static void submitEvent( Runnable event )
  {
    eventQueue.add( event );
  }

  /**
   * Starts the dispatcherThread if it is not already running
   */
  public synchronized static void start()
  {
    if( isRunning() )
    {
      // already running, nothing to do
      return;
    }

    dispatcherThread = new Thread( () -> {
      // all events run with system administrator privileges
      WebUserInfoFactory.setWebUserInfo( new AbstractWebUserInfo()
      {
        @Override
        public boolean isWebUserInRole( String groupName )
        {
          return true;
        }

        @Override
        public boolean isSystemAdministrator()
        {
          return true;
        }

        @Override
        public String getWebUserName()
        {
          return "Event Dispatcher";
        }
      } );

      JobManager.LOGGER.info( "EventDispatcher Thread started" );
      while( true )
      {
        try
        {
          // Thread.interrupted also clears the flag. stop ends the loop through this check, or
          // through take throwing InterruptedException.
          if( Thread.interrupted() )
          {
            JobManager.LOGGER.info( "EventDispatcher Thread died" );
            return;
          }

          eventQueue.take().run();
        }
        catch( InterruptedException ex )
        {
          JobManager.LOGGER.info( "EventDispatcher Thread died" );
          return;
        }
        catch( Exception ex )
        {
          JobManager.LOGGER.error( "Exception in Event: " + ex.getMessage() );
          JobManager.LOGGER.error( ex );
        }
        catch( Error err )
        {
          JobManager.LOGGER.error( "Exception in Event: " + err.getMessage() );
          JobManager.LOGGER.error( err );
          JobManager.LOGGER.error( "EventDispatcher Thread died" );
          return;
        }

      }

    }, "EventDispatcher" );

    // Daemon, so a pending or running event never keeps the JVM alive.
    dispatcherThread.setDaemon( true );
    dispatcherThread.start();

  }

  /**
   * Stops the dispatcherThread if it is running
   */
  public synchronized static void stop()
  {
    if( isRunning() )
    {
      dispatcherThread.interrupt();
      try
      {
        dispatcherThread.join( 10000 );
      }
      catch( InterruptedException ignoreOnShutdown )
      {
      }

      // Still alive after waiting up to 10000 ms: dispatcherThread is kept, so isRunning stays
      // true and start will not create a second dispatcher.
      if( dispatcherThread.isAlive() )
      {
        final ThreadInfo[] threadInfos = ManagementFactory.getThreadMXBean().dumpAllThreads( true, true );
        JobManager.LOGGER.error( "====START ThreadDump for EventDispatcher====" );
        for( ThreadInfo ti : threadInfos )
        {
          JobManager.LOGGER.error( ti.toString() );
        }
        JobManager.LOGGER.error( "====END ThreadDump for EventDispatcher====" );
        throw new IllegalStateException( "Cannot stop the EventDispatcher. " +
                                         "It seems to be busy with some operation, or is blocked. This can be a deadlock. " +
                                         "See the printed thread-dump" );
      }
      dispatcherThread = null;

      JobManager.LOGGER.info( "EventDispatcher stopped" );
    }
  }

  /**
   * @return true if dispatcherThread is currently running
   */
  public static boolean isRunning()
  {
    return dispatcherThread != null && dispatcherThread.isAlive();
  }
}
