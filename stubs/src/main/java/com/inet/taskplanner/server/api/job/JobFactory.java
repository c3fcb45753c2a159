// Stand-in for com.inet.taskplanner.server.api.job.JobFactory of the task planner plugin's API (the plugin is not part of this code).
package com.inet.taskplanner.server.api.job;

import com.inet.id.GUID;
import com.inet.plugin.NamedExtension;
import com.inet.taskplanner.server.api.error.ValidationException;
import com.inet.taskplanner.server.api.result.ResultFlavor;

import java.util.List;

/**
 * Extension of the task planner for one kind of job: describes it and creates jobs from their definitions.
 *
 * @param <J> the type of the jobs
 */
public abstract class JobFactory<J extends Job> implements NamedExtension {

    private final String extensionName;

    /**
     * @param extensionName the unique name of this kind of job
     */
    protected JobFactory( String extensionName ) {
        this.extensionName = extensionName;
    }

    @Override
    public String getExtensionName() {
        return extensionName;
    }

    /**
     * @param definition a job definition
     * @return the kinds of results the job produces
     */
    public abstract List<ResultFlavor> getResultFlavors( JobDefinition definition );

    /**
     * @param definition a job definition
     * @throws ValidationException if its condition is not valid
     */
    public abstract void validateCondition( JobDefinition definition ) throws ValidationException;

    /**
     * @param guid the task or null
     * @return the description of this kind of job
     */
    public abstract JobInfo getInformation( GUID guid );

    /**
     * @param definition a job definition
     * @param guid the task or null
     * @throws ValidationException if the definition is not valid
     */
    public abstract void validate( JobDefinition definition, GUID guid ) throws ValidationException;

    /**
     * @param definition a valid job definition
     * @return a new job
     */
    protected abstract J createInstanceFrom( JobDefinition definition );

    /**
     * @param definition a job definition
     * @return the summary of the job
     */
    public abstract JobSummaryInfo getSummary( JobDefinition definition );

    /**
     * @return true if this kind of job can be used now by the current user
     */
    public abstract boolean isAvailable();
}
