package com.inet.config.structure.model;

import com.inet.annotations.JsonData;

import javax.annotation.Nonnull;

/**
 * A category of a group: one page of the configuration, e.g. "Login". Categories are equal if their keys are.
 */
@JsonData
public class ConfigCategory extends PositionedKey<ConfigCategory> {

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
        super( sortId, key, label );
        this.iconKey = iconKey;
    }

    /**
     * The key of the icon in the client.
     *
     * @return the icon key
     */
    public String getIconKey() {
        return iconKey;
    }
}
