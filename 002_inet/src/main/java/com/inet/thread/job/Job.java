package com.inet.thread.job;

import com.inet.http.servlet.SessionStore;
import com.inet.thread.RunnableSession;
import com.inet.thread.job.manager.JobStore;

import java.util.concurrent.Callable;

/**
 * A job that starts an execution of a {@link RunnableSession}.
 *
 * @param <T> the result type
 */
public interface Job<T> extends Callable<T> {

    /**
     * @return the session of this job. This session can be used in the job thread.
     */
    public RunnableSession getSession();

    /**
     * This method should return the amount of memory of this job which is handled strong. And with this memory he can
     * swap out other elements of lowest priority. The memory is used when his state is changed from or to
     * {@link ManageableJobState#STARTED}.
     *
     * @return the size in memory bytes
     */
    public int estimatedMemory();

    /**
     * @return the current memory usage
     */
    public long memorySize();

    /**
     * @return the amount of swapped memory
     */
    public long swapSize();

    /**
     * terminate the job and all data
     *
     * @param terminatedBy who terminated the job
     */
    public void terminate(TerminatedBy terminatedBy);

    /**
     * @return current progress value
     */
    default public int progress() {
        // The progress is read from this job's JobStore entry, not from the job object.
        return JobStore.get(this).getProgress();
    }

    /**
     * @return number of known file handles
     */
    public long objectHandles();

    /**
     * @return Short name of the job
     */
    public String name();

    /**
     * Called when the state of the job changes.
     * 
     * @param nowManagedState new manageable job state
     * @param positionInQueue the current position in queue, only NOT_IN_QUEUE if not queue based
     */
    default public void jobStateChanged(ManageableJobState nowManagedState, int positionInQueue) {
        // Do nothing
    }

    /**
     * This method can optional be overwritten. It allows to prepare the job before it is executed. It should
     * be fast.
     * 
     * @throws Exception if anything failed
     */
    default public void prepare() throws Exception {
    }

    /**
     * Get the client identification.
     * 
     * @return a client IP address
     */
    default public String clientAddress() {
        // This is the remote address of the session of the calling thread, so the result depends
        // on which thread calls it.
        return SessionStore.getRemoteAddr();
    }

    /**
     * @return an instance of {@link JobProgressUpdater}
     */
    default public JobProgressUpdater getProgressUpdater() {
        // The updater comes from this job's JobStore entry, like progress().
        return JobStore.get(this).getJobProgressUpdater();
    }

}
