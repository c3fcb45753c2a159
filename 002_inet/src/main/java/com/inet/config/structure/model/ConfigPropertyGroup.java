package com.inet.config.structure.model;

import com.inet.annotations.JsonData;

import javax.annotation.Nonnull;

/**
 * A group of properties in a category, with an optional heading. Groups are equal if their keys are.
 */
@JsonData
public class ConfigPropertyGroup extends PositionedKey<ConfigPropertyGroup> {

    /**
     * How the client lays out the group.
     */
    public enum COLUMN_SET {
        /** one property under the other */
        oneColumn,
        /** the group is one of two columns side by side */
        twoColumns
    }

    private COLUMN_SET columnSet = COLUMN_SET.oneColumn;

    /**
     * Creates a group without heading.
     *
     * @param sortId the position; lower ones come first
     * @param key the key
     */
    public ConfigPropertyGroup( int sortId, @Nonnull String key ) {
        this( sortId, key, null );
    }

    /**
     * Creates a group.
     *
     * @param sortId the position; lower ones come first
     * @param key the key
     * @param label the heading, null for none
     */
    public ConfigPropertyGroup( int sortId, @Nonnull String key, String label ) {
        super( sortId, key, label );
    }

    /**
     * Sets the layout.
     *
     * @param columnSet the layout
     */
    public void setColumnSet( COLUMN_SET columnSet ) {
        this.columnSet = columnSet;
    }

    /**
     * The layout.
     *
     * @return the layout
     */
    public COLUMN_SET getColumnSet() {
        return columnSet;
    }
}
