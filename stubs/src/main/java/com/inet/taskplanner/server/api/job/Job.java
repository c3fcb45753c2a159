// Stand-in for com.inet.taskplanner.server.api.job.Job of the task planner plugin's API (the plugin is not part of this code).
package com.inet.taskplanner.server.api.job;

import com.inet.taskplanner.server.api.error.TaskExecutionException;

/**
 * One run of a task of the task planner, created by a {@link JobFactory} from a {@link JobDefinition}.
 */
public abstract class Job {

    private final JobDefinition definition;

    /**
     * @param definition the definition this job was created from, can be null
     */
    protected Job( JobDefinition definition ) {
        this.definition = definition;
    }

    /**
     * @return the definition this job was created from, can be null
     */
    public JobDefinition getDefinition() {
        return definition;
    }

    /**
     * Do the work of the job.
     *
     * @return the results or null if the job has none
     * @throws TaskExecutionException if the job fails
     */
    protected abstract JobResultContainer run() throws TaskExecutionException;

    /**
     * @param condition a condition of the task
     * @return true if the job should run under this condition
     */
    protected abstract boolean evaluateCondition( ConditionDefinition condition );
}
