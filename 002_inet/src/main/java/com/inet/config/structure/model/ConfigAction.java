package com.inet.config.structure.model;

import com.inet.annotations.JsonData;

/**
 * An action the client offers, e.g. a button; it runs on the server through its key.
 */
@JsonData
public class ConfigAction {

    private String key;

    private String label;

    /**
     * Creates an action.
     *
     * @param key the key
     * @param label the display name
     */
    public ConfigAction( String key, String label ) {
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
}
