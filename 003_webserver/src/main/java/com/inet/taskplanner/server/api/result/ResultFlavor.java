package com.inet.taskplanner.server.api.result;

/**
 * The kinds of results a job produces.
 */
public enum ResultFlavor {
    /** the job has no results */
    NONE
}
