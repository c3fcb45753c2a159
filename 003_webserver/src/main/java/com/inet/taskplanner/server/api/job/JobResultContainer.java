package com.inet.taskplanner.server.api.job;

/**
 * The results of a job run.
 */
public class JobResultContainer {
}
