// Stand-in for com.inet.taskplanner.server.api.common.SummaryEntry of the task planner plugin's API (the plugin is not part of this code).
package com.inet.taskplanner.server.api.common;

/**
 * One line of a summary: a label and a value.
 */
public class SummaryEntry {

    private final String label;

    private final String value;

    /**
     * @param label the label or null
     * @param value the value
     */
    public SummaryEntry( String label, String value ) {
        this.label = label;
        this.value = value;
    }

    /**
     * @return the label or null
     */
    public String getLabel() {
        return label;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }
}
