package com.inet.thread.job.manager.queue;

import com.inet.thread.job.manager.ManageableJob;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Runs the waiting jobs in the order of their submission.
 */
public class FIFOQueue implements ManageableJobQueue {

    private final ArrayList<ManageableJob<?, ?>> jobs = new ArrayList<>();

    @Override
    public void add(ManageableJob<?, ?> job) {
        jobs.add(job);
    }

    @Override
    public boolean remove(ManageableJob<?, ?> job) {
        return jobs.remove(job);
    }

    @Override
    public int size() {
        return jobs.size();
    }

    /**
     * @return the oldest waiting job, or null if none waits
     */
    @Override
    public ManageableJob<?, ?> getNextWaitingJobToExecute() {
        return jobs.isEmpty() ? null : jobs.get(0);
    }

    @Override
    public Iterator<ManageableJob<?, ?>> iterator() {
        return jobs.iterator();
    }
}
