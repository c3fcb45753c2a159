package com.inet.config.structure.model;

import com.inet.annotations.JsonData;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a {@link TreeConfigProperty}.
 */
@JsonData
public class TreeConfigPropertyNode {

    private String                            key;

    private String                            label;

    private boolean                           selected;

    private ArrayList<TreeConfigPropertyNode> children = new ArrayList<>();

    /**
     * Creates a node.
     *
     * @param key the key
     * @param label the display name
     * @param selected whether the node is selected
     */
    public TreeConfigPropertyNode( String key, String label, boolean selected ) {
        this.key = key;
        this.label = label;
        this.selected = selected;
    }

    /**
     * Adds a child.
     *
     * @param child the child
     */
    public void addChild( TreeConfigPropertyNode child ) {
        children.add( child );
    }

    /**
     * The children.
     *
     * @return the children
     */
    public List<TreeConfigPropertyNode> getChildren() {
        return children;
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

    /**
     * Whether the node is selected.
     *
     * @return true if selected
     */
    public boolean isSelected() {
        return selected;
    }
}
