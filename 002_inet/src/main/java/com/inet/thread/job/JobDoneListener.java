package com.inet.thread.job;

/**
 * Is told when a managed job has ended: finished, failed or terminated.
 */
public interface JobDoneListener {

    /**
     * Called on the event dispatcher thread.
     *
     * @param job the state of the job when it ended
     */
    void jobDone(JobInfo job);
}
