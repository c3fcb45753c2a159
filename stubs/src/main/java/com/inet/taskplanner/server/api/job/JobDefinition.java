// Stand-in for com.inet.taskplanner.server.api.job.JobDefinition of the task planner plugin's API (the plugin is not part of this code).
package com.inet.taskplanner.server.api.job;

import java.util.HashMap;
import java.util.Map;

/**
 * The stored settings of a job of a task: the name of its factory and its properties.
 */
public class JobDefinition {

    private final String extensionName;

    private final Map<String, String> properties = new HashMap<>();

    /**
     * @param extensionName the name of the {@link JobFactory}
     */
    public JobDefinition( String extensionName ) {
        this.extensionName = extensionName;
    }

    /**
     * @return the name of the {@link JobFactory}
     */
    public String getExtensionName() {
        return extensionName;
    }

    /**
     * @return the properties of the job
     */
    public Map<String, String> getProperties() {
        return properties;
    }
}
