// Stand-in for com.inet.taskplanner.server.api.error.TaskExecutionException of the task planner plugin's API (the plugin is not part of this code).
package com.inet.taskplanner.server.api.error;

/**
 * A job failed.
 */
public class TaskExecutionException extends Exception {

    private final int code;

    private final Object[] params;

    /**
     * @param code the error code
     * @param msg the message
     * @param cause the cause or null
     * @param params the parameters of the message
     */
    public TaskExecutionException( int code, String msg, Throwable cause, Object[] params ) {
        super( msg, cause );
        this.code = code;
        this.params = params;
    }

    /**
     * @param cause the cause
     */
    public TaskExecutionException( Throwable cause ) {
        super( cause );
        this.code = 0;
        this.params = new Object[0];
    }

    /**
     * @return the error code
     */
    public int getCode() {
        return code;
    }

    /**
     * @return the parameters of the message
     */
    public Object[] getParams() {
        return params;
    }
}
