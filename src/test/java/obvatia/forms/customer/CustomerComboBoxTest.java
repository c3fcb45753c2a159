/*
 * Checks the customer combo box against customers inserted directly into the database. It covers
 * the pay-by list per business unit, the manager call behind that list, and how the default
 * customer number is read when selecting and written back when another customer is chosen. The
 * server must be started and logged in, and the rows committed, before the combo is built.
 */
package obvatia.forms.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.customer.Customer;
import obvatia.dal.TestDatabase;
import obvatia.models.customer.CustomerComboModel;
import obvatia.proxy.ProxyAppServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CustomerComboBoxTest
{
	@Test
	void payByCustomersAreListedAndTheDefaultIsSelected() throws Throwable
	{
		Main.start();
		ProxyAppServer.getInstance().login("ADMIN", "admin");
		// 9111 pays by 9112, which belongs to business unit BU1
		TestDatabase.committed(() -> TestDatabase.sql("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEBTOR_ID, DEFAULTBUSINESSUNIT_ID) values "
				+ "(9111, 9111, 'Ward', 9112, 1), (9112, 9112, 'Care home', 9112, 1)"));
		CustomerComboBox combo = new CustomerComboBox();
		// For BU1 only the paying customer 9112 is listed, not the ward that pays through it.
		combo.refreshForPayByCustomerPerBU(true, "BU1", "BU1");
		List<Long> ids = ids(combo);
		assertTrue(ids.contains(9112L));
		assertFalse(ids.contains(9111L));
		// Another unit leaves 9112 out, since its default business unit is the one behind BU1.
		combo.refreshForPayByCustomerPerBU(true, "BU2", null);
		assertFalse(ids(combo).contains(9112L));
		assertEquals(List.of(9112L), ids(ProxyAppServer.getInstance().getCustomerMgr().getAllPayByCustomersForComboPerBU(9111, false, null, null)));

		combo.refreshForPayByCustomerPerBU(false, null, null);
		// The stored number has no leading zero, yet the default below still selects customer
		// 9111.
		JABSCustomerSearchField.setDefaultCustomerNumber("09111");
		combo.selectDefaultValue();
		assertEquals(9111L, ((Customer) combo.getSelectedItem()).getID());
		Customer careHome = new Customer(9112);
		careHome.setNumber(9112);
		// Choosing a customer writes its number back as the default, without a leading zero.
		combo.setSelectedItem(careHome);
		assertEquals("9112", JABSCustomerSearchField.getDefaultCustomerNumber());
	}

	/**
	 * Reads the combo's own data array rather than going through getItemAt.
	 */
	private static List<Long> ids(CustomerComboBox combo)
	{
		return ids(((CustomerComboModel) combo.getModel()).getDataArray());
	}

	/**
	 * Casts each entry to Customer, so any other type of entry throws ClassCastException.
	 */
	private static List<Long> ids(List<?> customers)
	{
		List<Long> ids = new ArrayList<>();
		for (Object c : customers)
			ids.add(((Customer) c).getID());
		return ids;
	}
}
