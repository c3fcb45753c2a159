package com.inet.thread.job;

/**
 * State of a manageable job
 */
public enum ManageableJobState {
    /**
     * The job was added to the manager but is not in JobWorker yet. The owner is able to set the running state now.
     */
    READY,

    /**
     * The job was added to the manager and running state and is currently running
     */
    STARTED,

    /**
     * The job was in JobWorker
     */
    STARTING,

    /**
     * If the STARTED job is stopped then the state is moved to paused
     */
    PAUSED,

    /**
     * the job waits for the completion of subjobs
     */
    WAITING,

    /**
     * The job is done
     */
    FINISHED,

    /**
     * There was an exception during job processing
     */
    FAILED,

    /**
     * Job is waiting for a pause
     */
    PAUSING,

    /**
     * Job is terminated and will shortly set to FINISHED
     */
    TERMINATED,

    /**
     * Job is waiting for a termination
     */
    TERMINATING;

}
