package com.inet.config.structure.model;

import com.inet.annotations.JsonData;

/**
 * A key with its display name, e.g. an option of a select field.
 */
@JsonData
public class LocalizedKey {

    private String key;

    private String label;

    /**
     * For reading from JSON.
     */
    public LocalizedKey() {
    }

    /**
     * Creates a key with its display name.
     *
     * @param key the key
     * @param label the display name or null to show the key
     */
    public LocalizedKey( String key, String label ) {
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
     * @return the label or null
     */
    public String getLabel() {
        return label;
    }
}
