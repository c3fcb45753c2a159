package com.inet.config.structure.model;

import com.inet.annotations.JsonData;

import javax.annotation.Nonnull;

/**
 * A group of categories in the configuration, e.g. "Security". Groups are equal if their keys are.
 */
@JsonData
public class ConfigGroup extends PositionedKey<ConfigGroup> {

    /**
     * Creates a group.
     *
     * @param sortId the position; lower ones come first
     * @param key the key
     * @param label the display name
     */
    public ConfigGroup( int sortId, @Nonnull String key, String label ) {
        super( sortId, key, label );
    }
}
