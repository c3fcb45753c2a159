package com.inet.thread.job.manager.queue;

import com.inet.thread.job.manager.ManageableJob;

/**
 * The waiting jobs of a job manager and the policy that picks the next one to run. The job manager
 * synchronizes all calls.
 */
public interface ManageableJobQueue extends Iterable<ManageableJob<?, ?>> {

    /**
     * Adds a job at the end.
     *
     * @param job the job
     */
    void add(ManageableJob<?, ?> job);

    /**
     * Removes a job.
     *
     * @param job the job
     * @return true if the job was waiting
     */
    boolean remove(ManageableJob<?, ?> job);

    /**
     * @return the number of waiting jobs
     */
    int size();

    /**
     * Returns the job that should run next, without removing it.
     *
     * @return the job, or null if no waiting job may run now
     */
    ManageableJob<?, ?> getNextWaitingJobToExecute();
}
