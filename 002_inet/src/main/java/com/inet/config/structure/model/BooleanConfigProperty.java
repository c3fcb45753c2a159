package com.inet.config.structure.model;

import com.inet.annotations.JsonData;

/**
 * A check box. It has a label beside the field and a text at the check box itself; either may be null.
 */
@JsonData
public class BooleanConfigProperty extends ConfigProperty {

    private String checkboxLabel;

    private int    level;

    /**
     * Creates a check box.
     *
     * @param order the position
     * @param key the key
     * @param type the kind of field, "Boolean"
     * @param label the label beside the field or null
     * @param checkboxLabel the text at the check box or null
     * @param tooltip the tooltip or null
     * @param value the current value, "true" or "false"
     */
    public BooleanConfigProperty( int order, String key, String type, String label, String checkboxLabel, String tooltip,
                                  Object value ) {
        super( order, key, type, label, value, tooltip, null );
        this.checkboxLabel = checkboxLabel;
    }

    /**
     * Sets the indent, e.g. 1 for a permission below its parent.
     *
     * @param level the indent, 0 for none
     */
    public void setLevel( int level ) {
        this.level = level;
    }

    /**
     * The indent.
     *
     * @return the level
     */
    public int getLevel() {
        return level;
    }

    /**
     * The text at the check box.
     *
     * @return the text or null
     */
    public String getCheckboxLabel() {
        return checkboxLabel;
    }
}
