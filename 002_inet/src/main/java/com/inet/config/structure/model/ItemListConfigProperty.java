package com.inet.config.structure.model;

import com.inet.annotations.JsonData;

/**
 * A list of items, e.g. licences or permission entries, with actions that add items.
 */
@JsonData
public class ItemListConfigProperty extends ConfigProperty {

    private String            actionsLabel;

    private ConfigRowAction[] actions;

    /**
     * Creates a list.
     *
     * @param sortId the position
     * @param key the key
     * @param type the kind of field
     * @param value the items
     * @param actionsLabel the label of the actions
     * @param actions the actions
     */
    public ItemListConfigProperty( int sortId, String key, String type, Object value, String actionsLabel,
                                   ConfigRowAction[] actions ) {
        super( sortId, key, type, null, value, null, null );
        this.actionsLabel = actionsLabel;
        this.actions = actions;
    }

    /**
     * The label of the actions.
     *
     * @return the label
     */
    public String getActionsLabel() {
        return actionsLabel;
    }

    /**
     * The actions.
     *
     * @return the actions
     */
    public ConfigRowAction[] getActions() {
        return actions;
    }
}
