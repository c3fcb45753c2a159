// Stand-in for com.inet.taskplanner.server.api.error.ValidationException of the task planner plugin's API (the plugin is not part of this code).
package com.inet.taskplanner.server.api.error;

/**
 * The settings of a job are not valid.
 */
public class ValidationException extends Exception {

    /**
     * @param msg the message
     */
    public ValidationException( String msg ) {
        super( msg );
    }
}
