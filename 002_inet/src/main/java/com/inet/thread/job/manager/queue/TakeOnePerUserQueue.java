package com.inet.thread.job.manager.queue;

import com.inet.thread.job.manager.ManageableJob;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Queue which want to take only one thread per user. For anonymous user it is no restriction to jobs online.
 */
public class TakeOnePerUserQueue extends FIFOQueue implements ManageableJobQueue  {

    private List<ManageableJob<?, ?>> runningJobs;

    public TakeOnePerUserQueue( List<ManageableJob<?, ?>> runningJobs ) {
        this.runningJobs = runningJobs;
    }

    @Override
    public ManageableJob<?, ?> getNextWaitingJobToExecute() {
        Set<String> users = new HashSet<>();
        for( ManageableJob<?, ?> job : runningJobs ) {
            if( job.userName() != null ) {
                users.add( job.userName() );
            }
        }

        // Scans in queue order, so the oldest job of an anonymous user or a user without a running
        // job is chosen.
        for( ManageableJob<?, ?> job : this ) {
            if( job.userName() != null && users.contains( job.userName() ) ) {
                continue;
            }
            return job;
        }
        // Reached when every waiting job belongs to a busy user: they wait until that user's job ends.
        return null;
    }

}
