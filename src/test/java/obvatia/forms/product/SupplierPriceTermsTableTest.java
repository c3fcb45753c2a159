/*
 * Checks that the supplier price terms table lists only the price terms of the supplier model
 * chosen in its combo box. The test rows are committed first. The table is then built and the
 * model picked on the Swing event thread, and the table model is read afterwards.
 */
package obvatia.forms.product;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import obvatia.bl.Main;
import obvatia.bl.product.SupplierModel;
import obvatia.dal.TestDatabase;
import obvatia.proxy.ProxyAppServer;

import java.awt.GraphicsEnvironment;
import java.sql.Date;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SupplierPriceTermsTableTest
{
	@Test
	void listsThePriceTermsOfTheChosenSupplierModel() throws Throwable
	{
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		Main.start();
		ProxyAppServer.getInstance().login("ADMIN", "admin");
		TestDatabase.committed(() -> {
			// Model 9102 gets a term of its own, so the count of 2 shows that the table filters by
			// the chosen model.
			TestDatabase.sql("insert into SUPPLIERMODEL (SUPPLIERMODEL_ID, CODE, DESCRIPTION) values (9101, 'AA-M1', 'Coat'), (9102, 'AA-M2', 'Trousers')");
			TestDatabase.sql("insert into AGGSUPPLIERPRICETERMS (SUPPLIERPRICETERMS_ID, SUPPLIERMODEL_ID, PRICETERMSLEVEL, STARTDATE, ORDERQUANTITY, "
					+ "DELIVERYDAYS, PREWASH, CODEUNIQUELY, PURCHASEPRICE, SYSTEMUSER_ID) values (9201, 9101, 1, ?, 10, 5, 1, 0, 12.5, 1), "
					+ "(9202, 9101, 1, ?, 50, 7, 0, 1, 11.0, 1), (9203, 9102, 1, ?, 1, 3, 0, 0, 20.0, 1)",
					Date.valueOf("2026-01-01"), Date.valueOf("2026-06-01"), Date.valueOf("2026-01-01"));
			return null;
		});
		// The one-element array carries the table out of the lambda, and invokeAndWait returns
		// only after the lambda has run.
		SupplierPriceTermsTable[] table = new SupplierPriceTermsTable[1];
		SwingUtilities.invokeAndWait(() -> {
			table[0] = new SupplierPriceTermsTable();
			// Searches by ID because the position of model 9101 in the combo box is not fixed.
			for (int i = 0; i < table[0].getSupplierModelComboBox().getItemCount(); i++)
				if (((SupplierModel) table[0].getSupplierModelComboBox().getItemAt(i)).getID() == 9101)
					table[0].getSupplierModelComboBox().setSelectedIndex(i);
		});
		assertEquals(2, table[0].getTableModel().getRowCount());
		// latest start first; flags shown as check boxes, the user by name
		assertEquals(Date.valueOf("2026-06-01"), table[0].getTableModel().getValueAt(0, 0));
		// Row 0 is term 9202, which has only CODEUNIQUELY set, and row 1 is 9201, which has only
		// PREWASH set, so these checks expect those two flags in columns 3 and 4.
		assertEquals(Boolean.TRUE, table[0].getTableModel().getValueAt(0, 3));
		assertEquals(Boolean.TRUE, table[0].getTableModel().getValueAt(1, 4));
		assertEquals("Administrator", table[0].getTableModel().getValueAt(1, 6));
	}
}
