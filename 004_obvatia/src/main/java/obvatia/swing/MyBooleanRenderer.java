/*
 * Table cell renderer that draws Boolean values as a centred check box; the same instance is
 * returned for every cell.
 */
package obvatia.swing;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Check box renderer for Boolean cells, in the table's selection colours.
 */
public class MyBooleanRenderer extends JCheckBox implements TableCellRenderer
{
	public MyBooleanRenderer()
	{
		super();
		setHorizontalAlignment(SwingConstants.CENTER);
		setBorderPainted(false);
		// Opaque so that the background set for each cell is actually painted.
		setOpaque(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		// Colours are set on every call because the shared component keeps the previous cell's
		// state.
		if (isSelected)
		{
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		}
		else
		{
			setForeground(table.getForeground());
			setBackground(table.getBackground());
		}
		// Null or non-Boolean values show as unchecked.
		setSelected(value instanceof Boolean && ((Boolean) value).booleanValue());
		return this;
	}
}
