package com.inet.thread.job.manager;

/**
 * Tells the job manager that the future of a job was completed, failed or cancelled.
 *
 * @param <RT> the result type of the job
 */
public interface JobManagerCompleteCallback<RT> {

    /**
     * @param result the result, null if there is an error
     * @param error the error, a CancellationException if the future was cancelled; null on success
     */
    void whenComplete(RT result, Throwable error);
}
