package com.inet.config.structure.model;

import com.inet.annotations.JsonData;

import javax.annotation.Nonnull;

/**
 * One field of the configuration: a key with its value and the texts the client shows. The type names the kind of
 * field in the client, e.g. "SimpleText" or "Boolean". Properties are equal if their keys are.
 */
@JsonData
public class ConfigProperty implements Comparable<ConfigProperty> {

    private int    order;

    private String key;

    private String type;

    private String label;

    private Object value;

    private String tooltip;

    private String placeholder;

    /**
     * Creates a property.
     *
     * @param order the position; lower ones come first
     * @param key the key
     * @param type the kind of field in the client
     * @param label the label
     * @param value the current value
     * @param tooltip the tooltip or null
     * @param placeholder the text shown while the field is empty, or null
     */
    public ConfigProperty( int order, @Nonnull String key, String type, String label, Object value, String tooltip,
                           String placeholder ) {
        this.order = order;
        this.key = key;
        this.type = type;
        this.label = label;
        this.value = value;
        this.tooltip = tooltip;
        this.placeholder = placeholder;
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
     * The kind of field in the client.
     *
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * The label.
     *
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * The current value.
     *
     * @return the value
     */
    public Object getValue() {
        return value;
    }

    /**
     * The tooltip.
     *
     * @return the tooltip or null
     */
    public String getTooltip() {
        return tooltip;
    }

    /**
     * The text shown while the field is empty.
     *
     * @return the placeholder or null
     */
    public String getPlaceholder() {
        return placeholder;
    }

    /**
     * The position.
     *
     * @return the order
     */
    public int getOrder() {
        return order;
    }

    /**
     * Sorts by order, then by key.
     */
    @Override
    public int compareTo( ConfigProperty o ) {
        int diff = Integer.compare( order, o.order );
        return diff != 0 ? diff : key.compareTo( o.key );
    }

    @Override
    public boolean equals( Object obj ) {
        return obj instanceof ConfigProperty && ((ConfigProperty)obj).key.equals( key );
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
