package obvatia.swing.table;

/**
 * Marks a cell renderer that sets its own colours, so the table does not overwrite them.
 */
public interface IABSColourCellRenderer
{
}
