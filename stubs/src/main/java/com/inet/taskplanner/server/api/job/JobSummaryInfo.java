// Stand-in for com.inet.taskplanner.server.api.job.JobSummaryInfo of the task planner plugin's API (the plugin is not part of this code).
package com.inet.taskplanner.server.api.job;

import com.inet.taskplanner.server.api.common.SummaryEntry;

import java.util.List;

/**
 * The summary of a job as shown in the overview of a task.
 */
public class JobSummaryInfo {

    private final List<SummaryEntry> entries;

    private final List<SummaryEntry> conditionEntries;

    /**
     * @param entries the entries of the job
     * @param conditionEntries the entries of its condition, can be null
     */
    public JobSummaryInfo( List<SummaryEntry> entries, List<SummaryEntry> conditionEntries ) {
        this.entries = entries;
        this.conditionEntries = conditionEntries;
    }

    /**
     * @return the entries of the job
     */
    public List<SummaryEntry> getEntries() {
        return entries;
    }

    /**
     * @return the entries of its condition, can be null
     */
    public List<SummaryEntry> getConditionEntries() {
        return conditionEntries;
    }
}
