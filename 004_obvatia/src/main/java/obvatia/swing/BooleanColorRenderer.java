/*
 * Renders Boolean table cells. A true cell gets a red background only when the renderer was built
 * for ROUTESTATUSCONTROL and a flag stored in the same model row is also true. Any other cell gets
 * the table's own colours. Null or String values go to the table's default String renderer.
 */
package obvatia.swing;

import obvatia.swing.table.ABSTableSorter;
import obvatia.swing.table.IABSColourCellRenderer;
import obvatia.util.ABSStyleProperties;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;

public class BooleanColorRenderer extends MyBooleanRenderer implements
		IABSColourCellRenderer {
	public enum MyTables {
		ROUTESTATUSCONTROL
	};

	/**
	 * Left null by the no-argument constructor, in which case no cell is ever painted red.
	 */
	MyTables myTable = null;

	public BooleanColorRenderer() {
	}

	public BooleanColorRenderer(MyTables myTable) {
		this.myTable = myTable;
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		Component comp = super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);
		if (value != null && value instanceof Boolean && (Boolean) value) {
			boolean setRedBackgroundColor = false;
			if (myTable != null && myTable == MyTables.ROUTESTATUSCONTROL) {
				// column 88 of the row in the underlying model decides the red background
				ABSTableSorter sorter = (ABSTableSorter) table.getModel();
				Object myDnNotAssignedRedBackgroundValue = sorter.getModel().getValueAt(
						sorter.modelIndex(row), 88);
				if (myDnNotAssignedRedBackgroundValue instanceof Boolean
						&& (Boolean) myDnNotAssignedRedBackgroundValue) {
					setRedBackgroundColor = true;
				}
			}
			if (setRedBackgroundColor) {
				comp.setBackground(ABSStyleProperties.NEW_RED_COLOR);
			} else {
				// Uses the table's normal background and foreground colours, not its selection
				// colours.
				setUsualColorground(table);
			}
		} else {
			setUsualColorground(table);
		}

		// For these values the component built by super is discarded, including any colour set on
		// it above.
		if (value == null || value instanceof String) {
			return table.getDefaultRenderer(String.class).getTableCellRendererComponent(
					table, value, isSelected, hasFocus, row, column);
		}
		return comp;
	}

	private void setUsualColorground(JTable table) {
		setBackground(table.getBackground());
		setForeground(table.getForeground());
	}
}
