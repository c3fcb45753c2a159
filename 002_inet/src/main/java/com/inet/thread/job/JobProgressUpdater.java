package com.inet.thread.job;

/**
 * Reports the progress of a job. Every report also tells the job observer that the job is alive.
 */
@FunctionalInterface
public interface JobProgressUpdater {

    /**
     * @param newProgress the current progress of the job
     */
    void updateProgress(int newProgress);
}
