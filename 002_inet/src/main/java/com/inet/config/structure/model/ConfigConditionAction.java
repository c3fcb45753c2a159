package com.inet.config.structure.model;

import com.inet.annotations.JsonData;

/**
 * What the client does with a field while a condition holds: show it, enable it or set its value. While the
 * condition does not hold, the field is hidden or disabled.
 */
@JsonData
public class ConfigConditionAction {

    /**
     * What happens to the field.
     */
    public enum ActionType {
        /** the field is visible only while the condition holds */
        visible,
        /** the field is enabled only while the condition holds */
        enable,
        /** the field gets the value while the condition holds */
        setValue
    }

    private ConfigCondition condition;

    private ActionType      action;

    private String          key;

    private String          value;

    /**
     * Creates an action.
     *
     * @param condition the condition
     * @param action what happens
     * @param key the key of the field
     * @param value the value to set for {@link ActionType#setValue}, else null
     */
    public ConfigConditionAction( ConfigCondition condition, ActionType action, String key, String value ) {
        this.condition = condition;
        this.action = action;
        this.key = key;
        this.value = value;
    }

    /**
     * The condition.
     *
     * @return the condition
     */
    public ConfigCondition getCondition() {
        return condition;
    }

    /**
     * What happens to the field.
     *
     * @return the action
     */
    public ActionType getAction() {
        return action;
    }

    /**
     * The key of the field.
     *
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * The value to set.
     *
     * @return the value or null
     */
    public String getValue() {
        return value;
    }
}
