/*
 * Holds per-job progress and the time it last changed in a static WeakHashMap keyed by Job.
 * ManageableJob registers its job on construction, the job's JobProgressUpdater writes progress,
 * and JobObserver reads the timestamp to detect stalls.
 */
package com.inet.thread.job.manager;

import com.inet.thread.job.Job;
import com.inet.thread.job.JobProgressUpdater;

import java.util.WeakHashMap;

/*
 * Keeps the progress of each job; entries vanish once the job is no longer referenced.
 */
public class JobStore {

    /**
     * Each update sets progress and moves the timestamp to now, which restarts the observer's
     * stall timeout.
     */
    private JobProgressUpdater progressUpdater = (newProgress) -> {
      this.progress = newProgress;
      this.lastProgressTimestamp = System.currentTimeMillis();
    };

    private int progress;

    private long lastProgressTimestamp;

    private static WeakHashMap<Job<?>, JobStore>jobStores = new WeakHashMap<>();

    public JobStore() {
        progress = 0;
        lastProgressTimestamp = System.currentTimeMillis();
    }

    /**
     * Adding the same job again replaces its store, resetting progress to 0 and the timestamp to
     * now.
     */
    public static void add(Job<?> job) {
      jobStores.put(job, new JobStore());
    }

    /**
     * Returns null for a job that was never added or whose entry has been collected.
     */
    public static JobStore get(Job<?> job) {
      return jobStores.get(job);
    }

    public int getProgress() {
        return progress;
    }

    public long getLastProgressTimestamp() {
        return lastProgressTimestamp;
    }

    public JobProgressUpdater getJobProgressUpdater() {
        return progressUpdater;
    }
}
