package com.inet.thread.job.manager;

import com.inet.config.ConfigValue;
import com.inet.logging.LogManager;
import com.inet.logging.Logger;
import com.inet.report.config.structure.model.key.ConfigKey;
import com.inet.thread.EventDispatcher;
import com.inet.thread.ThreadPool;
import com.inet.thread.job.Job;
import com.inet.thread.job.JobDoneListener;
import com.inet.thread.job.JobInfo;
import com.inet.thread.job.ManageableJobState;
import com.inet.thread.job.TerminatedBy;
import com.inet.thread.job.manager.ManageableJob.ThreadState;
import com.inet.thread.job.manager.queue.FIFOQueue;
import com.inet.thread.job.manager.queue.ManageableJobQueue;
import com.inet.thread.job.manager.queue.TakeOnePerUserQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nonnull;

/**
 * Runs managed jobs: a submitted {@link Job} is wrapped in a {@link ManageableJob}, waits in a queue until the
 * running jobs leave room for its weight, and runs as a main work of {@link ThreadPool#DEFAULT}. A
 * {@link JobObserver} terminates jobs that make no progress. Listeners and futures are served by the
 * {@link EventDispatcher}, which the first job manager starts.
 * <pre>
 * JobManager manager = JobManager.getInstance();
 * ManageableJob&lt;String, MyJob&gt; job = manager.submit( new MyJob() );
 * String result = job.completableFuture().get();
 * </pre>
 */
public class JobManager {

    /** The logger of the job framework. */
    public static final Logger LOGGER = LogManager.getLogger( "JobManager" );

    /** The configuration key of {@link #THREAD_POOL_MAX_SIZE}. */
    public static final ConfigKey THREAD_POOL_MAX_SIZE_KEY = new ConfigKey( "thread.pool.max.size", "10", Integer.class );

    /** The most worker threads the pool starts for main works, and the most jobs a job manager runs at once. */
    public static final ConfigValue<Integer> THREAD_POOL_MAX_SIZE = new ConfigValue<>( THREAD_POOL_MAX_SIZE_KEY );

    /** The weight of a job that takes a full slot. */
    public static final int DEFAULT_WEIGHT = 1000;

    private static final List<JobManager> MANAGERS = new CopyOnWriteArrayList<>();

    private static JobManager instance;

    private final Object lock = new Object();

    private final List<ManageableJob<?, ?>> runningJobs = new ArrayList<>();

    private final ManageableJobQueue queue;

    private final int maxParallelJobs;

    private JobObserver observer;

    /**
     * Returns the job manager of the server, which runs the jobs first in first out.
     *
     * @return the job manager
     */
    public static synchronized JobManager getInstance() {
        if( instance == null ) {
            instance = new JobManager( false, 0 );
        }
        return instance;
    }

    /**
     * Creates a job manager.
     *
     * @param onePerUser true to run only one job per user at a time (a {@link TakeOnePerUserQueue}), false to
     *            run the jobs first in first out
     * @param maxParallelJobs the most jobs of full weight that run at the same time, 0 or less for
     *            {@link #THREAD_POOL_MAX_SIZE}
     */
    public JobManager( boolean onePerUser, int maxParallelJobs ) {
        this.queue = onePerUser ? new TakeOnePerUserQueue( runningJobs ) : new FIFOQueue();
        this.maxParallelJobs = maxParallelJobs;
        MANAGERS.add( this );
    }

    /**
     * Submits a job. It runs when the running jobs leave room for it.
     *
     * @param job the job
     * @param <RT> the result type
     * @param <JT> the job type
     * @return the managed job, its {@link ManageableJob#completableFuture()} gives the result; cancelling that
     *         future terminates the job
     */
    public <RT, JT extends Job<RT>> ManageableJob<RT, JT> submit( @Nonnull JT job ) {
        return submit( job, DEFAULT_WEIGHT );
    }

    /**
     * Submits a job with a weight.
     *
     * @param job the job
     * @param weight how much of a slot the job takes, 0 to 1000
     * @param <RT> the result type
     * @param <JT> the job type
     * @return the managed job
     */
    public <RT, JT extends Job<RT>> ManageableJob<RT, JT> submit( @Nonnull JT job, int weight ) {
        ManageableJob<RT, JT> manageableJob = new ManageableJob<>( job, weight );
        manageableJob.setJobManagerInternal( ( result, error ) -> {
            if( error instanceof CancellationException ) {
                // the caller cancelled the future
                terminate( manageableJob.uuid(), TerminatedBy.byClient() );
            }
        } );
        synchronized( lock ) {
            startServices();
            queue.add( manageableJob );
            scheduleNext();
        }
        return manageableJob;
    }

    /**
     * Starts the event dispatcher and the job observer if they do not run.
     */
    private void startServices() {
        EventDispatcher.start();
        if( observer == null ) {
            observer = new JobObserver( this );
        }
    }

    /**
     * Starts waiting jobs as long as the running ones leave room, and tells the others their position.
     * Must be called with the lock.
     */
    private void scheduleNext() {
        while( queue.size() > 0 ) {
            ManageableJob<?, ?> next = queue.getNextWaitingJobToExecute();
            if( next == null || !hasRoomFor( next ) ) {
                break;
            }
            queue.remove( next );
            start( next );
        }
        int pos = 0;
        for( ManageableJob<?, ?> waiting : queue ) {
            waiting.sendStatusChangeIfWaitingPositionChanged( pos++ );
        }
    }

    /**
     * A job may start if nothing runs, or if the weights of the running jobs and its own stay within the
     * slots.
     */
    private boolean hasRoomFor( ManageableJob<?, ?> job ) {
        if( runningJobs.isEmpty() ) {
            return true;
        }
        int slots = maxParallelJobs > 0 ? maxParallelJobs : Math.max( 1, THREAD_POOL_MAX_SIZE.get() );
        long weights = job.weight();
        for( ManageableJob<?, ?> running : runningJobs ) {
            weights += running.weight();
        }
        return weights <= slots * (long)DEFAULT_WEIGHT;
    }

    /**
     * Starts a job on the pool. Must be called with the lock, so the work cannot start before onStarting.
     */
    private <RT, JT extends Job<RT>> void start( ManageableJob<RT, JT> job ) {
        runningJobs.add( job );
        // the stall timeout counts from the start, not from the submission
        JobStore.add( job.job() );
        ThreadPool.Work<RT> work = ThreadPool.DEFAULT.startMainThread( () -> run( job ), job.job().getSession() );
        job.onStarting( work );
    }

    /**
     * Runs a job on the pool thread.
     */
    private <RT, JT extends Job<RT>> RT run( ManageableJob<RT, JT> job ) {
        synchronized( lock ) {
            if( !job.is( ManageableJobState.STARTING ) ) {
                // terminated before it started
                ended( job, null, null );
                return null;
            }
            job.onStart();
        }
        RT result = null;
        Throwable error = null;
        try {
            job.job().prepare();
            result = job.job().call();
            job.callFinishedWith( ThreadState.RETURNED );
        } catch( Throwable th ) {
            error = th;
            job.callFinishedWith( ThreadState.THREW );
        }
        synchronized( lock ) {
            ended( job, result, error );
        }
        return result;
    }

    /**
     * Finishes a job whose call ended and starts the next. Must be called with the lock.
     */
    private <RT> void ended( ManageableJob<RT, ?> job, RT result, Throwable error ) {
        if( !runningJobs.remove( job ) ) {
            return;
        }
        if( job.is( ManageableJobState.TERMINATING ) ) {
            job.onTerminate();
        } else if( error != null ) {
            LOGGER.error( "Job \"" + job.job().name() + "\" failed" );
            LOGGER.error( error );
            job.onFailed( error );
        } else {
            job.onFinish( result );
        }
        scheduleNext();
    }

    /**
     * Terminates a job: a waiting job is taken out of the queue, a running one is told through
     * {@link Job#terminate(TerminatedBy)} on a sub thread and ends as TERMINATED when its call returns. A job
     * that has ended already is left as it is.
     *
     * @param uuid the id of the job
     * @param terminatedBy who terminates the job
     */
    public void terminate( String uuid, TerminatedBy terminatedBy ) {
        synchronized( lock ) {
            for( ManageableJob<?, ?> waiting : queue ) {
                if( waiting.uuid().equals( uuid ) ) {
                    queue.remove( waiting );
                    waiting.setTerminatedBy( terminatedBy );
                    waiting.onTerminate();
                    scheduleNext();
                    return;
                }
            }
            for( ManageableJob<?, ?> running : runningJobs ) {
                if( running.uuid().equals( uuid ) ) {
                    if( running.is( ManageableJobState.TERMINATING ) ) {
                        return;
                    }
                    running.setTerminatedBy( terminatedBy );
                    Job<?> job = running.job();
                    ThreadPool.Work<Object> work = ThreadPool.DEFAULT.startSubThread( () -> {
                        try {
                            job.terminate( terminatedBy );
                        } catch( Throwable th ) {
                            LOGGER.error( th );
                        }
                    }, job.getSession() );
                    running.onTerminating( work );
                    return;
                }
            }
        }
    }

    /**
     * Returns the running jobs, which the job observer watches.
     *
     * @return a copy of the list
     */
    public List<ManageableJob<?, ?>> getJobs() {
        synchronized( lock ) {
            return new ArrayList<>( runningJobs );
        }
    }

    /**
     * Returns the waiting jobs in the order of the queue.
     *
     * @return a copy of the list
     */
    public List<ManageableJob<?, ?>> getWaitingJobs() {
        synchronized( lock ) {
            List<ManageableJob<?, ?>> list = new ArrayList<>();
            queue.forEach( list::add );
            return list;
        }
    }

    /**
     * Returns the state of all jobs for a listing: the running ones with the stack traces of their threads,
     * then the waiting ones with their position.
     *
     * @return the infos
     */
    public List<JobInfo> getJobInfos() {
        List<JobInfo> infos = new ArrayList<>();
        for( ManageableJob<?, ?> job : getJobs() ) {
            infos.add( JobInfo.from( job, ThreadPool.DEFAULT.getStackTraces( job.job().getSession() ), JobInfo.NOT_IN_QUEUE ) );
        }
        int pos = 1;
        for( ManageableJob<?, ?> job : getWaitingJobs() ) {
            infos.add( JobInfo.from( job, new ArrayList<>(), pos++ ) );
        }
        return infos;
    }

    /**
     * Adds a listener that is told about every job that ended.
     *
     * @param listener the listener
     */
    public static void addJobDoneListener( JobDoneListener listener ) {
        ManageableJob.doneListeners.add( listener );
    }

    /**
     * Removes a listener.
     *
     * @param listener the listener
     */
    public static void removeJobDoneListener( JobDoneListener listener ) {
        ManageableJob.doneListeners.remove( listener );
    }

    /**
     * Stops the job framework when the server shuts down: the job observers, the event dispatcher and the
     * threads of the pool.
     */
    public static void stop() {
        for( JobManager manager : MANAGERS ) {
            synchronized( manager.lock ) {
                if( manager.observer != null ) {
                    manager.observer.shutdown();
                    manager.observer = null;
                }
            }
        }
        EventDispatcher.stop();
        ThreadPool.DEFAULT.shutdown();
    }
}
