/*
 * Tests the job manager. A submitted job runs and reports its result and a done event, and an
 * observer terminates a job that runs past the configured timeout. Cancelling a job's future
 * terminates it by the client, and with a per-user limit a second job of one user waits behind the
 * first. TestJob stands in as a job whose call() blocks on a latch until the test or terminate()
 * opens it, and it records the reason passed to terminate().
 */
package com.inet.thread.job.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.authentication.base.AbstractWebUserInfo;
import com.inet.authentication.base.WebUserInfoFactory;
import com.inet.config.ConfigurationManager;
import com.inet.report.config.structure.model.key.ConfigKey;
import com.inet.thread.BaseRunnableSession;
import com.inet.thread.RunnableSession;
import com.inet.thread.SessionLocal;
import com.inet.thread.job.Job;
import com.inet.thread.job.JobDoneListener;
import com.inet.thread.job.JobInfo;
import com.inet.thread.job.ManageableJobState;
import com.inet.thread.job.TerminatedBy;

import java.lang.reflect.Field;
import java.util.Properties;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

public class JobManagerTest {

    /**
     * A job that returns its name, optionally after a latch opens; terminate() opens the latch.
     */
    static class TestJob implements Job<String> {
        private final String name;
        private final RunnableSession session = new BaseRunnableSession();
        /**
         * A count of 1 blocks call() until terminate() or the test counts down; a count of 0 lets
         * call() return its name at once.
         */
        final CountDownLatch release;
        /**
         * Completed with the reason of the first terminate() call, so tests can wait on it and
         * read the type.
         */
        final CompletableFuture<TerminatedBy> terminatedBy = new CompletableFuture<>();

        TestJob( String name, boolean block ) {
            this.name = name;
            this.release = new CountDownLatch( block ? 1 : 0 );
        }

        @Override
        public String call() throws Exception {
            release.await();
            return name;
        }

        @Override
        public void terminate( TerminatedBy tb ) {
            // The reason is stored before the latch opens, so it is already set when the blocked
            // call() returns.
            terminatedBy.complete( tb );
            release.countDown();
        }

        @Override
        public RunnableSession getSession() {
            return session;
        }

        @Override
        public String name() {
            return name;
        }

        @Override
        public int estimatedMemory() {
            return 0;
        }

        @Override
        public long memorySize() {
            return 0;
        }

        @Override
        public long swapSize() {
            return 0;
        }

        @Override
        public long objectHandles() {
            return 0;
        }
    }

    @AfterAll
    public static void stopAll() {
        JobManager.stop();
    }

    @Test
    public void submittedJobRunsOnPoolAndReportsResultAndDone() throws Exception {
        List<JobInfo> done = new CopyOnWriteArrayList<>();
        CountDownLatch doneCalled = new CountDownLatch( 1 );
        // The listener is registered on the JobManager class rather than on one manager, so it
        // filters by name to count only this test's job.
        JobDoneListener listener = info -> {
            if( info.getName().equals( "report" ) ) {
                done.add( info );
                doneCalled.countDown();
            }
        };
        JobManager.addJobDoneListener( listener );
        ManageableJob<String, TestJob> job = JobManager.getInstance().submit( new TestJob( "report", false ) );
        assertEquals( "report", job.completableFuture().get( 10, TimeUnit.SECONDS ) );
        assertTrue( doneCalled.await( 10, TimeUnit.SECONDS ) );
        assertEquals( "report", done.get( 0 ).getName() );
        assertEquals( ManageableJobState.FINISHED, done.get( 0 ).getState() );
        // Once the done event has arrived, the job is no longer listed among the manager's jobs.
        assertTrue( JobManager.getInstance().getJobs().isEmpty() );
        JobManager.removeJobDoneListener( listener );
    }

    @Test
    public void observerTerminatesStalledJobByTimeout() throws Exception {
        // Sets the private static check interval of JobObserver to 100 ms through reflection, so
        // the observer checks often; the field stays changed for the rest of the run.
        Field interval = JobObserver.class.getDeclaredField( "checkIntervalMillis" );
        interval.setAccessible( true );
        interval.setInt( null, 100 );
        Properties config = new Properties();
        // The job timeout of 1 exists only as temporary properties, which the finally block below
        // resets once terminate() has been called.
        config.setProperty( ConfigKey.JOB_TIMEOUT.getKey(), "1" );
        ConfigurationManager.getInstance().setTemporaryProperties( config );
        JobManager manager = new JobManager( false, 1 );
        TestJob stalled = new TestJob( "stalled", true );
        ManageableJob<String, TestJob> job = manager.submit( stalled );
        TerminatedBy tb;
        try {
            tb = stalled.terminatedBy.get( 20, TimeUnit.SECONDS );
        } finally {
            ConfigurationManager.getInstance().setTemporaryProperties( null );
        }
        assertEquals( TerminatedBy.TYPE.TIMEOUT, tb.getType() );
        assertEquals( TerminatedBy.TYPE.TIMEOUT, job.getTerminatedBy().getType() );
        // The state may change only after terminate() has been called, so this polls up to 100 ×
        // 50 ms = 5 s before checking it.
        for( int i = 0; i < 100 && !job.is( ManageableJobState.TERMINATED ); i++ ) {
            Thread.sleep( 50 );
        }
        assertEquals( ManageableJobState.TERMINATED, job.manageableJobState() );
        assertTrue( manager.getJobs().isEmpty() );
    }

    @Test
    public void cancellingTheFutureTerminatesTheJobByClient() throws Exception {
        TestJob blocked = new TestJob( "blocked", true );
        ManageableJob<String, TestJob> job = new JobManager( false, 1 ).submit( blocked );
        // cancel(true) on the future leads to terminate() with a CLIENT reason; get() then throws
        // CancellationException and the state is TERMINATED.
        assertTrue( job.completableFuture().cancel( true ) );
        assertEquals( TerminatedBy.TYPE.CLIENT, blocked.terminatedBy.get( 10, TimeUnit.SECONDS ).getType() );
        assertThrows( CancellationException.class, () -> job.completableFuture().get( 10, TimeUnit.SECONDS ) );
        assertTrue( job.completableFuture().isCancelled() );
        assertEquals( ManageableJobState.TERMINATED, job.manageableJobState() );
    }

    private static TestJob jobOf( String user, String name ) {
        // a new request: the session values of the last one stay with the sessions made from it
        SessionLocal.allRemoveThreadFromSession();
        // The TestJob made below builds its session in a field initializer, after this user info
        // is set, so the job belongs to this user, which userName() reads back.
        WebUserInfoFactory.setWebUserInfo( new AbstractWebUserInfo() {
            @Override
            public boolean isWebUserInRole( String groupName ) {
                return false;
            }

            @Override
            public String getWebUserName() {
                return user;
            }
        } );
        return new TestJob( name, true );
    }

    @Test
    public void twoJobsOfOneUserQueueBehindEachOther() throws Exception {
        JobManager manager = new JobManager( true, 3 );
        TestJob a1 = jobOf( "anna", "a1" );
        TestJob a2 = jobOf( "anna", "a2" );
        TestJob b1 = jobOf( "bert", "b1" );
        ManageableJob<String, TestJob> first = manager.submit( a1 );
        ManageableJob<String, TestJob> second = manager.submit( a2 );
        ManageableJob<String, TestJob> other = manager.submit( b1 );
        assertEquals( "anna", first.userName() );
        // All three jobs block on their latches: a1 and b1 run, while a2 of the same user waits in
        // the queue behind a1, giving two jobs and one waiting job.
        assertEquals( 2, manager.getJobs().size() );
        assertEquals( List.of( second ), manager.getWaitingJobs() );

        // a1 is released and finishes first; once a2 and b1 run, they return at once because their
        // latches are already open.
        a1.release.countDown();
        assertEquals( "a1", first.completableFuture().get( 10, TimeUnit.SECONDS ) );
        a2.release.countDown();
        b1.release.countDown();
        assertEquals( "a2", second.completableFuture().get( 10, TimeUnit.SECONDS ) );
        assertEquals( "b1", other.completableFuture().get( 10, TimeUnit.SECONDS ) );
    }
}
