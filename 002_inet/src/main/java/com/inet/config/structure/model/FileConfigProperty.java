package com.inet.config.structure.model;

import com.inet.annotations.JsonData;

/**
 * A file or directory chosen in a dialog.
 */
@JsonData
public class FileConfigProperty extends ConfigProperty {

    private boolean  directory;

    private String[] filter;

    private String   defaultLocation;

    private String   basePath;

    /**
     * Creates a file field.
     *
     * @param order the position
     * @param key the key
     * @param directory true to choose a directory, false for a file
     * @param label the label
     * @param value the current path
     * @param tooltip the tooltip or null
     * @param placeholder the placeholder or null
     * @param filter the file name patterns to offer, or null
     * @param defaultLocation the folder the dialog opens in, or null
     * @param basePath the folder relative paths start from, or null
     */
    public FileConfigProperty( int order, String key, boolean directory, String label, String value, String tooltip,
                               String placeholder, String[] filter, String defaultLocation, String basePath ) {
        super( order, key, directory ? "Directory" : "File", label, value, tooltip, placeholder );
        this.directory = directory;
        this.filter = filter;
        this.defaultLocation = defaultLocation;
        this.basePath = basePath;
    }

    /**
     * Whether a directory is chosen.
     *
     * @return true for a directory
     */
    public boolean isDirectory() {
        return directory;
    }

    /**
     * The file name patterns.
     *
     * @return the patterns or null
     */
    public String[] getFilter() {
        return filter;
    }

    /**
     * The folder the dialog opens in.
     *
     * @return the folder or null
     */
    public String getDefaultLocation() {
        return defaultLocation;
    }

    /**
     * The folder relative paths start from.
     *
     * @return the folder or null
     */
    public String getBasePath() {
        return basePath;
    }
}
