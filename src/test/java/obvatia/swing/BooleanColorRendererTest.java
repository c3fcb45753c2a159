/*
 * Checks that BooleanColorRenderer, set up for the route status control table, uses column 88 of
 * the model row behind a sorted view row when it chooses a red background.
 */
package obvatia.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.swing.table.ABSTableSorter;
import obvatia.util.ABSStyleProperties;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class BooleanColorRendererTest
{
	@Test
	void theSortedRowsOwnColumn88DecidesTheRedBackground()
	{
		// model row 0 ("b") has column 88 set, model row 1 ("a") has not
		DefaultTableModel model = new DefaultTableModel(2, 89);
		model.setValueAt(Boolean.TRUE, 0, 0);
		model.setValueAt("b", 0, 1);
		model.setValueAt(Boolean.TRUE, 0, 88);
		model.setValueAt(Boolean.TRUE, 1, 0);
		model.setValueAt("a", 1, 1);
		model.setValueAt(Boolean.FALSE, 1, 88);
		ABSTableSorter sorter = new ABSTableSorter(model);
		sorter.addSortCriteria(1, true, false);
		// Sorting on column 1 puts "a" (model row 1) at view row 0 and "b" (model row 0) at view
		// row 1.
		sorter.sort();
		JTable table = new JTable(sorter);
		BooleanColorRenderer renderer = new BooleanColorRenderer(BooleanColorRenderer.MyTables.ROUTESTATUSCONTROL);

		// View row 0 keeps the table's background even though model row 0 has column 88 set, so
		// the renderer has to map the view row to its model row.
		assertEquals(table.getBackground(), renderer.getTableCellRendererComponent(table, Boolean.TRUE, false, false, 0, 0).getBackground());
		assertEquals(ABSStyleProperties.NEW_RED_COLOR, renderer.getTableCellRendererComponent(table, Boolean.TRUE, false, false, 1, 0).getBackground());
	}
}
