package com.inet.config.structure.model;

import com.inet.annotations.JsonData;

/**
 * A tree of nodes to select from.
 */
@JsonData
public class TreeConfigProperty extends ConfigProperty {

    private TreeConfigPropertyNode root;

    /**
     * Creates a tree.
     *
     * @param order the position
     * @param key the key
     * @param type the kind of field
     * @param label the label
     * @param tooltip the tooltip or null
     * @param root the root node
     */
    public TreeConfigProperty( int order, String key, String type, String label, String tooltip, TreeConfigPropertyNode root ) {
        super( order, key, type, label, null, tooltip, null );
        this.root = root;
    }

    /**
     * The root node.
     *
     * @return the root
     */
    public TreeConfigPropertyNode getRoot() {
        return root;
    }
}
