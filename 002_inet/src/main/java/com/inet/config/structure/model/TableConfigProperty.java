package com.inet.config.structure.model;

import com.inet.annotations.JsonData;

import java.util.List;

/**
 * A table: rows of values under columns described by properties.
 */
@JsonData
public class TableConfigProperty extends ConfigProperty {

    private List<String[]>   rows;

    private ConfigProperty[] columns;

    private int[]            columnSizes;

    private ConfigAction[]   actions;

    /**
     * Creates a table.
     *
     * @param order the position
     * @param key the key
     * @param type the kind of field
     * @param label the label
     * @param tooltip the tooltip or null
     * @param rows the rows, one value per column
     * @param columns the columns
     * @param columnSizes the width of each column in percent, or null
     * @param actions the actions of the table, or null
     * @param placeholder the placeholder or the label of the actions, or null
     */
    public TableConfigProperty( int order, String key, String type, String label, String tooltip, List<String[]> rows,
                                ConfigProperty[] columns, int[] columnSizes, ConfigAction[] actions, String placeholder ) {
        super( order, key, type, label, null, tooltip, placeholder );
        this.rows = rows;
        this.columns = columns;
        this.columnSizes = columnSizes;
        this.actions = actions;
    }

    /**
     * The rows.
     *
     * @return the rows
     */
    public List<String[]> getRows() {
        return rows;
    }

    /**
     * The columns.
     *
     * @return the columns
     */
    public ConfigProperty[] getColumns() {
        return columns;
    }

    /**
     * The width of each column in percent.
     *
     * @return the sizes or null
     */
    public int[] getColumnSizes() {
        return columnSizes;
    }

    /**
     * The actions.
     *
     * @return the actions or null
     */
    public ConfigAction[] getActions() {
        return actions;
    }
}
