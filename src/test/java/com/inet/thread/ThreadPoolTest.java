/*
 * Exercises the thread pool and its helpers. Work runs on a pool thread with the locale, log ID
 * and session values its session captured, and results and exceptions come back through get().
 * Cancel stops both running and queued work, and stack traces are listed per session. The event
 * dispatcher runs submitted events in order on its own thread, and a ThreadUtils semaphore keeps a
 * second holder waiting until the first closes it.
 */
package com.inet.thread;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.http.servlet.ClientLocale;
import com.inet.logging.LogID;
import com.inet.thread.job.manager.JobManager;

import java.io.StringWriter;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

public class ThreadPoolTest {

    @Test
    public void workRunsOnPoolThreadInCapturedSession() throws Exception {
        SessionLocal<String> value = new SessionLocal<>();
        ClientLocale.setThreadLocale( Locale.GERMAN );
        LogID.setID( "log-7" );
        value.set( "carried" );
        // The session is made after the locale, log ID and session value are set, and the caller's
        // locale and session value are cleared before the work runs, so the expected "true de
        // log-7 carried" can only come from what the session captured.
        BaseRunnableSession session = new BaseRunnableSession();
        ClientLocale.setThreadLocale( (Locale)null );
        value.removeThreadFromSession();

        ThreadPool.Work<String> work = ThreadPool.DEFAULT.startMainThread( () -> ThreadPool.DEFAULT.isPoolThread() + " " + ClientLocale.getThreadLocale() + " " + LogID.getID() + " " + value.get(), session );
        // "de" is the text form of Locale.GERMAN, and the leading "true" shows that isPoolThread()
        // holds inside the work.
        assertEquals( "true de log-7 carried", work.get() );
        assertEquals( "42", ThreadPool.DEFAULT.startSubThread( () -> String.valueOf( 6 * 7 ), new BaseRunnableSession() ).get() );

        // an exception of the work arrives at get()
        ThreadPool.Work<Object> failing = ThreadPool.DEFAULT.startSubThread( () -> {
            throw new IllegalStateException( "broken" );
        }, new BaseRunnableSession() );
        assertEquals( "broken", assertThrows( IllegalStateException.class, failing::get ).getMessage() );
    }

    @Test
    public void cancelAndStackTracesPerSession() throws Exception {
        BaseRunnableSession session = new BaseRunnableSession();
        CountDownLatch started = new CountDownLatch( 1 );
        ThreadPool.Work<Object> work = ThreadPool.DEFAULT.startSubThread( () -> {
            started.countDown();
            Thread.sleep( 60_000 );
            return null;
        }, session );
        assertTrue( started.await( 5, TimeUnit.SECONDS ) );
        // While the work sleeps, exactly one pool thread runs work of this session, and its name
        // carries the pool prefix.
        List<ThreadStackTrace> traces = ThreadPool.DEFAULT.getStackTraces( session );
        assertEquals( 1, traces.size() );
        assertTrue( traces.get( 0 ).name().startsWith( "InetThreadPool-" ) );
        // cancel() returns true for the running work; get() then throws InterruptedException and
        // no traces remain for the session.
        assertTrue( work.cancel() );
        assertThrows( InterruptedException.class, work::get );
        assertTrue( ThreadPool.DEFAULT.getStackTraces( session ).isEmpty() );
    }

    @Test
    public void cancelEndsAQueuedWork() throws Exception {
        ThreadPool pool = new ThreadPool();
        // One blocking work per worker, up to the configured maximum, takes every worker, so the
        // next work has to wait in the queue.
        int max = JobManager.THREAD_POOL_MAX_SIZE.get();
        CountDownLatch started = new CountDownLatch( max );
        CountDownLatch release = new CountDownLatch( 1 );
        for( int i = 0; i < max; i++ ) {
            pool.startMainThread( () -> {
                started.countDown();
                return release.await( 10, TimeUnit.SECONDS );
            }, new BaseRunnableSession() );
        }
        assertTrue( started.await( 5, TimeUnit.SECONDS ) );
        // all workers are busy, so this work waits in the queue until it is cancelled
        ThreadPool.Work<Object> queued = pool.startMainThread( () -> null, new BaseRunnableSession() );
        assertTrue( queued.cancel() );
        // join() has to return within five seconds while every worker is still blocked, so
        // cancel() ends the queued work without a free worker.
        assertTimeoutPreemptively( Duration.ofSeconds( 5 ), queued::join );
        release.countDown();
        pool.shutdown();
    }

    @Test
    public void eventDispatcherRunsEventsInOrder() throws Exception {
        EventDispatcher.start();
        assertTrue( EventDispatcher.isRunning() );
        List<String> events = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch( 1 );
        for( int i = 0; i < 50; i++ ) {
            String name = "e" + i;
            EventDispatcher.submitEvent( () -> events.add( name + ":" + Thread.currentThread().getName() ) );
        }
        // This event is submitted after the 50 others, so by the time it runs in order all of them
        // have run.
        EventDispatcher.submitEvent( done::countDown );
        assertTrue( done.await( 5, TimeUnit.SECONDS ) );
        assertEquals( 50, events.size() );
        for( int i = 0; i < 50; i++ ) {
            // Each entry holds its event name and the thread name, so this checks both the order
            // e0 to e49 and that each event ran on the thread named EventDispatcher.
            assertEquals( "e" + i + ":EventDispatcher", events.get( i ) );
        }
        EventDispatcher.stop();
        assertFalse( EventDispatcher.isRunning() );

        StringWriter dump = new StringWriter();
        ThreadUtils.threadDump( dump );
        assertTrue( dump.toString().contains( Thread.currentThread().getName() ) );
    }

    @Test
    public void semaphoreKeepsASecondUserWaitingUntilClose() throws Exception {
        Object sync = new Object();
        CountDownLatch secondHasIt = new CountDownLatch( 1 );
        // first is held and not closed until later, so the second thread blocks inside
        // getSemaphore on the same sync object.
        ThreadUtils.Semaphore first = ThreadUtils.getSemaphore( sync );
        Thread second = new Thread( () -> {
            try( ThreadUtils.Semaphore s = ThreadUtils.getSemaphore( sync ) ) {
                secondHasIt.countDown();
            }
        } );
        second.start();
        // After 300 ms the second thread still lacks the semaphore; once first is closed it gets
        // it within five seconds.
        assertFalse( secondHasIt.await( 300, TimeUnit.MILLISECONDS ) );
        first.close();
        assertTrue( secondHasIt.await( 5, TimeUnit.SECONDS ) );
        second.join( 5000 );
    }
}
