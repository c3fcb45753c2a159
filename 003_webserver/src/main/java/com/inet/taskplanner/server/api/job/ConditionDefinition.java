package com.inet.taskplanner.server.api.job;

/**
 * A condition under which a job of a task runs.
 */
public class ConditionDefinition {
}
