/*
 * Checks that the client search panel finds clients by search name and rebuilds each found row as
 * a private person or a resident, with the related customer, department and room. Three clients
 * have search names starting with PETER, and the third has an inactive date. The expected count of
 * 2 shows that such inactive clients are left out.
 */
package obvatia.forms.pwb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import obvatia.bl.Main;
import obvatia.bl.pwb.ClientPrivatePerson;
import obvatia.bl.pwb.ClientResident;
import obvatia.dal.TestDatabase;
import obvatia.proxy.ProxyAppServer;

import java.awt.GraphicsEnvironment;
import java.sql.Date;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ClientSearchPanelTest
{
	@Test
	void clientsFoundAreListedAndRebuiltFromTheirRows() throws Throwable
	{
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		Main.start();
		ProxyAppServer.getInstance().login("ADMIN", "admin");
		TestDatabase.committed(() -> {
			// Merge with a key updates an existing row with that ID instead of failing on a
			// duplicate.
			TestDatabase.sql("merge into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) key (CUSTOMER_ID) values (9301, 4711, 'Sunny Home')");
			TestDatabase.sql("merge into DEPARTMENT (DEPARTMENT_ID, DEPARTMENTNUMBER, DESCRIPTION) key (DEPARTMENT_ID) values (9302, 3, 'East wing')");
			TestDatabase.sql("insert into CLIENT (CLIENT_ID, CLIENTNUMBER, RESIDENT_YN, SEARCHNAME, NAME, ADMINNUMBER, CUSTOMER_ID, DEPARTMENT_ID, ROOMNUMBER) "
					+ "values (9401, 501, 'Y', 'PETERSEN', 'Anna Petersen', 'A-1', 9301, 9302, '12'), "
					+ "(9402, 502, 'N', 'PETERS', 'Jan Peters', null, 9301, null, null)");
			TestDatabase.sql("insert into CLIENT (CLIENT_ID, CLIENTNUMBER, RESIDENT_YN, SEARCHNAME, NAME, CUSTOMER_ID, DATEINACTIVE) "
					+ "values (9403, 503, 'Y', 'PETERMAN', 'Old Peterman', 9301, ?)", Date.valueOf("2020-01-01"));
			return null;
		});
		ClientSearchPanel[] panel = new ClientSearchPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			panel[0] = new ClientSearchPanel();
			// The input is lower case while the stored search names are upper case, so the hits
			// are expected regardless of case.
			panel[0].getSearchField().setText("peter");
			panel[0].search();
		});
		assertEquals(2, panel[0].getModel().getRowCount());
		// The expected order puts PETERS (9402) before PETERSEN (9401). RESIDENT_YN 'N' gives a
		// private person and 'Y' gives a resident.
		ClientPrivatePerson person = (ClientPrivatePerson) panel[0].getModel().getObjectAt(0);
		assertEquals(9402, person.getID());
		// Client 9402 has no department ID, so no department is expected.
		assertNull(person.getDistributionPoint().getDepartment());
		ClientResident resident = (ClientResident) panel[0].getModel().getObjectAt(1);
		assertEquals("12", resident.getDepartmentRoom().getRoomNumber());
		assertEquals(3, resident.getDepartmentRoom().getDepartment().getNumber());
		assertEquals(4711, resident.getCustomer().getNumber());
		// Column 6 of the resident's row is expected to hold its department number 3 as a Long.
		assertEquals(Long.valueOf(3), panel[0].getModel().getValueAt(1, 6));
	}
}
