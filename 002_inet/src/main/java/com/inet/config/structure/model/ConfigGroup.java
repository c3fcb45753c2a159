package com.inet.config.structure.model;

import com.inet.annotations.JsonData;

import javax.annotation.Nonnull;

/**
 * A group of categories in the configuration, e.g. "Security". Groups are equal if their keys are.
 */
@JsonData
public class ConfigGroup extends LocalizedKey implements Comparable<ConfigGroup> {

    private int    sortId;

    /**
     * Creates a group.
     *
     * @param sortId the position; lower ones come first
     * @param key the key
     * @param label the display name
     */
    public ConfigGroup( int sortId, @Nonnull String key, String label ) {
        super( key, label );
        this.sortId = sortId;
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
        return diff != 0 ? diff : getKey().compareTo( o.getKey() );
    }

    @Override
    public boolean equals( Object obj ) {
        return obj instanceof ConfigGroup && ((ConfigGroup)obj).getKey().equals( getKey() );
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }
}
