// Stand-in for com.inet.taskplanner.server.api.job.JobInfo of the task planner plugin's API (the plugin is not part of this code).
package com.inet.taskplanner.server.api.job;

import java.net.URL;
import java.util.List;

/**
 * What the task planner shows of a kind of job.
 */
public class JobInfo {

    private final String name;

    private final String displayName;

    private final String description;

    private final URL icon;

    private final String helpKey;

    private final List<?> fields;

    /**
     * @param name the name of the job factory
     * @param displayName the name shown to users
     * @param description the description
     * @param icon the icon
     * @param helpKey the key of the help page
     * @param fields the fields of the job settings
     */
    public JobInfo( String name, String displayName, String description, URL icon, String helpKey, List<?> fields ) {
        this.name = name;
        this.displayName = displayName;
        this.description = description;
        this.icon = icon;
        this.helpKey = helpKey;
        this.fields = fields;
    }

    /**
     * @return the name of the job factory
     */
    public String getName() {
        return name;
    }

    /**
     * @return the name shown to users
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return the icon
     */
    public URL getIcon() {
        return icon;
    }

    /**
     * @return the key of the help page
     */
    public String getHelpKey() {
        return helpKey;
    }

    /**
     * @return the fields of the job settings
     */
    public List<?> getFields() {
        return fields;
    }
}
