// Stand-in for com.inet.taskplanner.server.api.result.ResultFlavor of the task planner plugin's API (the plugin is not part of this code).
package com.inet.taskplanner.server.api.result;

/**
 * The kinds of results a job produces.
 */
public enum ResultFlavor {
    /** the job has no results */
    NONE
}
