// Stand-in for com.inet.taskplanner.server.api.job.ConditionDefinition of the task planner plugin's API (the plugin is not part of this code).
package com.inet.taskplanner.server.api.job;

/**
 * A condition under which a job of a task runs.
 */
public class ConditionDefinition {
}
