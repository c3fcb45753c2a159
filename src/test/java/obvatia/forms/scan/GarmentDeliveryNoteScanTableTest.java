/*
 * Checks that the garment delivery note scan screen gathers the waiting delivery scans of the
 * current business unit into one row per delivery point. The row shows route, department, delivery
 * point, address, transport article, customer number and several quantity columns. Six scans are
 * committed for one customer, department, delivery point and route. The screen is built and read,
 * and then read again after both filter boxes are ticked. Planned dates are set relative to today
 * so the data does not age.
 */
package obvatia.forms.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import obvatia.bl.Main;
import obvatia.dal.TestDatabase;
import obvatia.forms.ClientMain;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.swing.table.IABSTableModel;

import java.awt.GraphicsEnvironment;
import java.sql.Date;
import java.time.LocalDate;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class GarmentDeliveryNoteScanTableTest
{
	@Test
	void showsTheWaitingScansPerDeliveryPointWithTheirQuantities() throws Throwable
	{
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		Main.start();
		ProxyAppServer.getInstance().login("ADMIN", "admin");
		ClientMain.startSession(new Properties());
		// The business unit comes from the session started above, so the scans can be written for
		// it.
		long bu = ABSSettings.getCurrentBusinessUnit().getID();
		LocalDate today = LocalDate.now();
		TestDatabase.committed(() -> {
			TestDatabase.sql("merge into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) key (CUSTOMER_ID) values (9601, 810, 'Lakeside Clinic')");
			TestDatabase.sql("merge into DEPARTMENT (DEPARTMENT_ID, DEPARTMENTNUMBER, DESCRIPTION, CUSTOMER_ID) key (DEPARTMENT_ID) values (9602, 4, 'Surgery', 9601)");
			TestDatabase.sql("insert into ADDRESS (ADDRESS_ID, STREET, ZIPCODE, CITY) values (9603, 'Quay 1', '1011', 'Harbourtown')");
			TestDatabase.sql("insert into TRANSPORTARTICLE (TRANSPORTARTICLE_ID, CODE, DESCRIPTION) values (9604, 'CART', 'Garment cart')");
			TestDatabase.sql("insert into DELIVERYPOINT (DELIVERYPOINT_ID, CUSTOMER_ID, CODE, DESCRIPTION, ADDRESS_ID, TRANSPORTARTICLE_ID) values (9605, 9601, 'DOCK', 'Back dock', 9603, 9604)");
			TestDatabase.sql("merge into ROUTE (ROUTE_ID, ROUTENUMBER, DESCRIPTION) key (ROUTE_ID) values (9606, 12, 'North')");
			// Parameters bind in order. Scan 9614 has a literal null date and so takes only its
			// business unit, and 9616 is given bu + 1, which is another business unit.
			TestDatabase.sql("insert into DELIVERYSCAN (DELIVERYSCAN_ID, BUSINESSUNIT_ID, CUSTOMER_ID, DEPARTMENT_ID, DELIVERYPOINT_ID, ROUTE_ID, PLANNEDDELIVERYDATE, NOTDELIVERED, PACKINGNOTE_ID) values "
					+ "(9611, ?, 9601, 9602, 9605, 9606, ?, 'Y', null), (9612, ?, 9601, 9602, 9605, 9606, ?, 'N', null), (9613, ?, 9601, 9602, 9605, 9606, ?, 'N', null), "
					+ "(9614, ?, 9601, 9602, 9605, 9606, null, 'N', null), (9615, ?, 9601, 9602, 9605, 9606, ?, 'N', 77), (9616, ?, 9601, 9602, 9605, 9606, ?, 'N', null)",
					bu, Date.valueOf(today.minusDays(1)), bu, Date.valueOf(today.plusDays(2)), bu, Date.valueOf(today.plusDays(5)), bu, bu, Date.valueOf(today), bu + 1, Date.valueOf(today));
			return null;
		});
		GarmentDeliveryNoteScanTable[] screen = new GarmentDeliveryNoteScanTable[1];
		SwingUtilities.invokeAndWait(() -> screen[0] = new GarmentDeliveryNoteScanTable());
		IABSTableModel model = screen[0].getTableModel();
		// All scans share one delivery point, so they are expected in a single row.
		assertEquals(1, model.getRowCount());
		assertEquals(12, model.getValueAt(0, 0));
		assertNull(model.getValueAt(0, 2));
		assertEquals("Surgery", model.getValueAt(0, 4));
		assertEquals("DOCK", model.getValueAt(0, 7));
		// The expected date is today + 2, the planned date of scan 9612.
		assertEquals(Date.valueOf(today.plusDays(2)), model.getValueAt(0, 9));
		assertEquals("1 1 1 1 2", model.getValueAt(0, 10) + " " + model.getValueAt(0, 11) + " " + model.getValueAt(0, 12) + " " + model.getValueAt(0, 13) + " " + model.getValueAt(0, 14));
		assertEquals("Harbourtown", model.getValueAt(0, 15));
		assertEquals("CART", model.getValueAt(0, 18));
		assertEquals(1, model.getValueAt(0, 20));
		assertEquals(Long.valueOf(810), model.getValueAt(0, 22));
		SwingUtilities.invokeAndWait(() -> {
			// Ticking these boxes takes in scans with later or no planned dates. The model object
			// fetched earlier is read afterwards, so the screen is expected to refill it in place
			// by the time invokeAndWait returns.
			screen[0].chkIncludeFuture.doClick();
			screen[0].chkIncludeNoDate.doClick();
		});
		// With those scans included, column 14 rises from 2 to 4.
		assertEquals(4, model.getValueAt(0, 14));
	}
}
