package com.inet.file;

/**
 * Extension that adds files to a combined file of an application, see {@link FileCombiner}.
 */
public class CombinedFileDescription {

    private final String appKey;

    private final String resourceName;

    private final int prio;

    private final FileCombiner.CombinedFile combinedFile;

    /**
     * @param appKey the key of the application the combined file belongs to
     * @param resourceName the name of the combined file, for example "app.js"
     * @param prio the order in which the parts are combined, lower first
     * @param combinedFile the parts
     */
    public CombinedFileDescription( String appKey, String resourceName, int prio, FileCombiner.CombinedFile combinedFile ) {
        this.appKey = appKey;
        this.resourceName = resourceName;
        this.prio = prio;
        this.combinedFile = combinedFile;
    }

    /**
     * @return the key of the application
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * @return the name of the combined file
     */
    public String getResourceName() {
        return resourceName;
    }

    /**
     * @return the order in which the parts are combined, lower first
     */
    public int getPrio() {
        return prio;
    }

    /**
     * @return the parts
     */
    public FileCombiner.CombinedFile getCombinedFile() {
        return combinedFile;
    }
}
