// Stand-in for com.inet.taskplanner.server.api.job.JobResultContainer of the task planner plugin's API (the plugin is not part of this code).
package com.inet.taskplanner.server.api.job;

/**
 * The results of a job run.
 */
public class JobResultContainer {
}
