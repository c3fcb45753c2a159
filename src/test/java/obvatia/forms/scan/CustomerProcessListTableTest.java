/*
 * Checks that the customer process list shows the customer departments of the session's plant,
 * each with its sorting colour, customer, workstation, instruction flag, service team and count of
 * new batches. Three process list rows are committed: two for plant 1 and one for plant 2. The
 * table is built on the Swing event thread after a client session is started, and the expected two
 * rows show that the plant 2 row is left out.
 */
package obvatia.forms.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import obvatia.bl.Main;
import obvatia.dal.TestDatabase;
import obvatia.forms.ClientMain;
import obvatia.proxy.ProxyAppServer;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.sql.Date;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class CustomerProcessListTableTest
{
	@Test
	void listsThePlantsCustomerDepartmentsWithTheirSortingColours() throws Throwable
	{
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		Main.start();
		ProxyAppServer.getInstance().login("ADMIN", "admin");
		ClientMain.startSession(new Properties());
		TestDatabase.committed(() -> {
			TestDatabase.sql("merge into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, SERVICETEAM) key (CUSTOMER_ID) values (9501, 800, 'Harbour Hotel', 'Team North')");
			TestDatabase.sql("merge into DEPARTMENT (DEPARTMENT_ID, DEPARTMENTNUMBER, DESCRIPTION, CUSTOMER_ID) key (DEPARTMENT_ID) values (9502, 2, 'Kitchen', 9501), (9503, 1, 'Rooms', 9501)");
			TestDatabase.sql("insert into SORTINGCOLOR (SORTINGCOLOR_ID, COLORNUMBER, COLOR, DESCRIPTION) values (9504, 7, 'FF0000', 'Red')");
			TestDatabase.sql("insert into CUSTOMERPROCESSLIST (CUSTOMERPROCESSLIST_ID, PLANT_ID, DEPARTMENT_ID, SORTINGCOLOR_ID, PLANNEDDELIVERYDATE, OTHERWS, USERINSTRUCTION_YN, NEWBATCHES) "
					+ "values (9505, 1, 9502, 9504, ?, 'WS2', 'Y', 3), (9506, 1, 9503, null, null, null, 'N', 0), (9507, 2, 9503, null, null, null, 'N', 0)",
					Date.valueOf("2026-12-18"));
			return null;
		});
		CustomerProcessListTable[] table = new CustomerProcessListTable[1];
		SwingUtilities.invokeAndWait(() -> table[0] = new CustomerProcessListTable());
		assertEquals(2, table[0].getTableModel().getRowCount());
		// Row order is not asserted, so the loop finds the row with a colour in column 0, which
		// only row 9505 has.
		int red = 0;
		for (int i = 0; i < 2; i++)
			if (table[0].getTableModel().getValueAt(i, 0) != null)
				red = i;
		assertEquals(Color.RED, table[0].getTableModel().getValueAt(red, 0));
		assertEquals("Harbour Hotel", table[0].getTableModel().getValueAt(red, 2));
		// Column 3 is expected to hold number 2 of department 9502.
		assertEquals(Long.valueOf(2), table[0].getTableModel().getValueAt(red, 3));
		assertEquals("WS2", table[0].getTableModel().getValueAt(red, 5));
		// USERINSTRUCTION_YN 'Y' is expected to appear as Boolean TRUE.
		assertEquals(Boolean.TRUE, table[0].getTableModel().getValueAt(red, 9));
		assertEquals("Team North", table[0].getTableModel().getValueAt(red, 10));
		assertEquals(3, table[0].getTableModel().getValueAt(red, 11));
		// 1 - red picks the other of the two rows, 9506, whose NEWBATCHES of 0 is expected to show
		// as empty.
		assertNull(table[0].getTableModel().getValueAt(1 - red, 11));
	}
}
