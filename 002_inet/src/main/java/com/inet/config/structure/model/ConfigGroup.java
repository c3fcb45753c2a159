package com.inet.config.structure.model;

import com.inet.annotations.JsonData;

import javax.annotation.Nonnull;

/**
 * A group of categories in the configuration, e.g. "Security". Groups are equal if their keys are.
 */
@JsonData
public class ConfigGroup implements Comparable<ConfigGroup> {

    private int    sortId;

    private String key;

    private String label;

    /**
     * Creates a group.
     *
     * @param sortId the position; lower ones come first
     * @param key the key
     * @param label the display name
     */
    public ConfigGroup( int sortId, @Nonnull String key, String label ) {
        this.sortId = sortId;
        this.key = key;
        this.label = label;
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
     * The position.
     *
     * @return the sort id
     */
    public int getSortId() {
        return sortId;
    }

    /**
     * Sorts by sort id, then by key.
     */
    @Override
    public int compareTo( ConfigGroup o ) {
        int diff = Integer.compare( sortId, o.sortId );
        return diff != 0 ? diff : key.compareTo( o.key );
    }

    @Override
    public boolean equals( Object obj ) {
        return obj instanceof ConfigGroup && ((ConfigGroup)obj).key.equals( key );
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
