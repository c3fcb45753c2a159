package com.inet.config.structure.model;

import com.inet.annotations.JsonData;

import java.util.List;

/**
 * A field whose value is chosen from options.
 */
@JsonData
public class SelectConfigProperty extends ConfigProperty {

    private List<LocalizedKey> options;

    /**
     * Creates a select field.
     *
     * @param order the position
     * @param key the key
     * @param type the kind of field
     * @param label the label
     * @param value the current value, the key of an option
     * @param tooltip the tooltip or null
     * @param options the options
     */
    public SelectConfigProperty( int order, String key, String type, String label, Object value, String tooltip,
                                 List<LocalizedKey> options ) {
        super( order, key, type, label, value, tooltip, null );
        this.options = options;
    }

    /**
     * The options.
     *
     * @return the options
     */
    public List<LocalizedKey> getOptions() {
        return options;
    }
}
