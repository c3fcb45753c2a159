package com.inet.config.structure.model;

import com.inet.annotations.JsonData;

import javax.annotation.Nonnull;

/**
 * A category of a group: one page of the configuration, e.g. "Login". Categories are equal if their keys are.
 */
@JsonData
public class ConfigCategory implements Comparable<ConfigCategory> {

    private int    sortId;

    private String key;

    private String label;

    private String iconKey;

    /**
     * Creates a category.
     *
     * @param sortId the position; lower ones come first
     * @param key the key
     * @param label the display name
     * @param iconKey the key of the icon in the client
     */
    public ConfigCategory( int sortId, @Nonnull String key, String label, String iconKey ) {
        this.sortId = sortId;
        this.key = key;
        this.label = label;
        this.iconKey = iconKey;
    }

    /**
     * The key.
     *
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * The display name.
     *
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * The key of the icon in the client.
     *
     * @return the icon key
     */
    public String getIconKey() {
        return iconKey;
    }

    /**
     * Sorts by sort id, then by key.
     */
    @Override
    public int compareTo( ConfigCategory o ) {
        int diff = Integer.compare( sortId, o.sortId );
        return diff != 0 ? diff : key.compareTo( o.key );
    }

    @Override
    public boolean equals( Object obj ) {
        return obj instanceof ConfigCategory && ((ConfigCategory)obj).key.equals( key );
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
