package com.inet.config.structure.model;

import com.inet.annotations.JsonData;

/**
 * An action the client offers, e.g. a button; it runs on the server through its key.
 */
@JsonData
public class ConfigAction extends LocalizedKey {

    /**
     * Creates an action.
     *
     * @param key the key
     * @param label the display name
     */
    public ConfigAction( String key, String label ) {
        super( key, label );
    }
}
