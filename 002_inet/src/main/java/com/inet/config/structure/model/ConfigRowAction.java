package com.inet.config.structure.model;

import com.inet.annotations.JsonData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A row action together with its category, property groups, properties and conditions.
 */
@JsonData
public class ConfigRowAction {

    /**
     * Action, condition, category and conditions are stored but have no getter in this class; only
     * the action, groups and properties can be read back.
     */
    private ConfigAction action;
    private ConfigCondition actionEnableCondition;
    private ConfigCategory category;

    private ArrayList<ConfigPropertyGroup> propertyGroups;

    private HashMap<String, List<ConfigProperty>> properties;
    private ArrayList<ConfigConditionAction> conditions;

    /**
     * @param action the config action
     * @param actionEnableCondition the condition to enable the action
     * @param category category that contains all properties
     * @param propertyGroups properties groups
     * @param properties properties by group name
     * @param conditions condition actions
     */
    public ConfigRowAction( ConfigAction action, ConfigCondition actionEnableCondition, ConfigCategory category,
                            ArrayList<ConfigPropertyGroup> propertyGroups,
                            HashMap<String, List<ConfigProperty>> properties,
                            ArrayList<ConfigConditionAction> conditions ) {
        // The lists and the map are stored as passed, not copied, so later changes by the caller
        // are visible through this row action.
        this.action = action;
        this.actionEnableCondition = actionEnableCondition;
        this.category = category;
        this.propertyGroups = propertyGroups;
        this.properties = properties;
        this.conditions = conditions;
    }

    /**
     * Returns the config action
     * @return the config action
     */
    public ConfigAction getAction() {
        return action;
    }

    /**
     * Gets the property groups of this category
     * @return the property groups
     */
    public ArrayList<ConfigPropertyGroup> getPropertyGroups() {
        // Returns the stored list itself; changes made through it alter this row action.
        return propertyGroups;
    }

    /**
     * Gets the properties of this category grouped by their group string key
     * @return the properties by group key
     */
    public HashMap<String, List<ConfigProperty>> getProperties() {
        // Returns the stored map itself; a group name without an entry yields null from get, not
        // an empty list.
        return properties;
    }
}
