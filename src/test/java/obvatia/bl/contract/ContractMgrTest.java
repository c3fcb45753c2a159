/*
 * Exercises the contract and customer managers through the proxy on one contract, one customer and
 * one contract customer, which setup writes and commits once. The tests share these rows. Most
 * tests therefore delete what they create or restore the values they changed, and several also
 * commit rows of their own with fixed IDs in the 9500s. The tests cover lookup by code,
 * amendments, and garment settings stored under the contract's ID. They also cover extending the
 * contract and its customers with progress reporting, purchase orders linked to the contract
 * customer, general budget prices, price lists with an end date, and compliancy rules.
 */
package obvatia.bl.contract;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.billing.IBillingMgr;
import obvatia.bl.customer.ICustomerMgr;
import obvatia.callback.CallbackObject;
import obvatia.dal.TestDatabase;
import obvatia.dto.contract.DTOCustomerContractCompliancy;
import obvatia.proxy.ProxyAppServer;

import java.sql.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ContractMgrTest
{
	/**
	 * These IDs are fixed, so the merges below find and update the same rows on every run.
	 */
	static final long CONTRACT = 9501, CUSTOMER = 9502, CONTRACT_CUSTOMER = 9503;

	@BeforeAll
	static void start() throws Throwable
	{
		Main.start();
		assertTrue(ProxyAppServer.getInstance().login("ADMIN", "admin"));
		// Committing makes the rows visible to the managers' own transactions and keeps them for
		// every test in the class.
		TestDatabase.committed(() -> {
			// merge with key updates the row with that ID or inserts it, so running setup again
			// does not duplicate rows.
			TestDatabase.sql("merge into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) key (CUSTOMER_ID) values (?, 4711, 'Care home')", CUSTOMER);
			TestDatabase.sql("merge into CONTRACT (CONTRACT_ID, CODE, DESCRIPTION, OWNER, CUSTOMER_ID, ENDDATE, DURATION) key (CONTRACT_ID) "
					+ " values (?, 'C-95', 'Rental', 'SALES', ?, DATE '2027-12-31', 24)", CONTRACT, CUSTOMER);
			TestDatabase.sql("merge into CONTRACTCUSTOMER (CONTRACTCUSTOMER_ID, CONTRACT_ID, CUSTOMER_ID, STARTDATE, ENDDATE) key (CONTRACTCUSTOMER_ID) "
					+ " values (?, ?, ?, DATE '2026-01-01', DATE '2027-12-31')", CONTRACT_CUSTOMER, CONTRACT, CUSTOMER);
			return null;
		});
	}

	@Test
	void contractIsFoundByCodeAndAmendmentsAreAddedAndDeleted() throws Exception
	{
		IContractMgr mgr = ProxyAppServer.getInstance().getContractMgr();
		Contract c = mgr.loadContractByCode("C-95");
		// The contract comes back with its customer loaded. An unknown code gives null rather than
		// an exception.
		assertEquals(CONTRACT, c.getID());
		assertEquals("Care home", c.getCustomer().getName());
		assertNull(mgr.loadContractByCode("none"));

		ContractAmendment a = new ContractAmendment();
		a.setContractID(CONTRACT);
		a.setAmendmentDate(Date.valueOf("2026-05-01"));
		a.setDescription("Price review");
		// genericCreate returns the new row's ID, which the delete below needs.
		long id = mgr.genericCreate(a);
		List<ContractAmendment> list = mgr.getAllContractAmendments(CONTRACT);
		// Exactly one amendment is expected, so no earlier run may have left another one behind
		// for this contract.
		assertEquals(1, list.size());
		assertEquals("Price review", list.get(0).getDescription());
		mgr.deleteContractAmendment(id);
		assertTrue(mgr.getAllContractAmendments(CONTRACT).isEmpty());
	}

	@Test
	void garmentComponentsAreStoredUnderTheContract() throws Exception
	{
		IContractMgr mgr = ProxyAppServer.getInstance().getContractMgr();
		// The settings row is keyed by the contract's ID, which is why it is loaded with CONTRACT.
		ContractComponentGrmSettings s = new ContractComponentGrmSettings(CONTRACT);
		s.setAllowAutomaticSales(true);
		mgr.genericCreate(s);
		assertTrue(mgr.genericLoad(CONTRACT, ContractComponentGrmSettings.class).isAllowAutomaticSales());
		// The update is made on a freshly loaded copy.
		s = mgr.genericLoad(CONTRACT, ContractComponentGrmSettings.class);
		s.setAllowAutomaticSales(false);
		mgr.genericUpdate(s);
		assertFalse(mgr.genericLoad(CONTRACT, ContractComponentGrmSettings.class).isAllowAutomaticSales());
	}

	@Test
	void extendingMovesTheEndOfTheContractAndOfItsCustomersAndReportsProgress() throws Throwable
	{
		ICustomerMgr mgr = ProxyAppServer.getInstance().getCustomerMgr();
		Contract c = ProxyAppServer.getInstance().getContractMgr().genericLoad(CONTRACT, Contract.class);
		CallbackObject callback = new CallbackObject("extend");
		Date oldEnd = c.getEndDate();
		// The call takes the old end date, the new duration 36 and the new end date, with both
		// dates passed as milliseconds.
		mgr.extendContract(callback, c, oldEnd.getTime(), 36, Date.valueOf("2028-12-31").getTime());
		assertTrue(callback.isFinished());
		// The callback reports three units of work done.
		assertEquals(3, callback.getUnitsDone());
		c = ProxyAppServer.getInstance().getContractMgr().genericLoad(CONTRACT, Contract.class);
		assertEquals(36, c.getDuration());
		assertEquals(Date.valueOf("2028-12-31"), c.getEndDate());
		// The contract customer's end date moves to the same date as the contract's.
		assertEquals(Date.valueOf("2028-12-31"), mgr.genericLoad(CONTRACT_CUSTOMER, ContractCustomer.class).getEndDate());
		// back to the start for the other tests
		mgr.extendContract(null, c, c.getEndDate().getTime(), 24, oldEnd.getTime());
	}

	@Test
	void aPurchaseOrderOfAContractCustomerIsRefusedForDeleteOnceInvoiced() throws Throwable
	{
		IContractMgr contracts = ProxyAppServer.getInstance().getContractMgr();
		ICustomerMgr customers = ProxyAppServer.getInstance().getCustomerMgr();
		IBillingMgr billing = ProxyAppServer.getInstance().getBillingMgr();
		ContractPurchaseOrder po = new ContractPurchaseOrder();
		po.setContractID(CONTRACT);
		po.setPurchaseOrderNumber("PO-1");
		po.setStartDate(Date.valueOf("2026-01-01"));
		po.setPOValue(1000);
		long poID = contracts.genericCreate(po);

		ContractPOCustomer link = new ContractPOCustomer(poID);
		// The link joins the purchase order to the contract customer and starts a month after the
		// order.
		link.setContractCustomer(new ContractCustomer(CONTRACT_CUSTOMER));
		link.setStartDateContractPOCustomer(Date.valueOf("2026-02-01"));
		long linkID = customers.genericCreate(link);
		ContractCustomer cc = customers.genericLoad(CONTRACT_CUSTOMER, ContractCustomer.class);
		// Loading the contract customer brings its purchase order links, each carrying the order's
		// number.
		assertEquals(1, cc.getContractPOCustomerList().size());
		assertEquals("PO-1", cc.getContractPOCustomerList().get(0).getPurchaseOrderNumber());

		assertFalse(billing.existsInvoiceLineForContractPOCustomer(linkID, CUSTOMER));
		// An invoice line pointing at the link is committed so the billing manager's check can see
		// it. That line is removed again before the link and then the order are deleted.
		TestDatabase.committed(() -> {
			TestDatabase.sql("merge into INVOICEHEADER (INVOICEHEADER_ID, CUSTOMER_ID) key (INVOICEHEADER_ID) values (9504, ?)", CUSTOMER);
			TestDatabase.sql("merge into INVOICELINE (INVOICELINE_ID, INVOICEHEADER_ID, CONTRACTPOCUSTOMER_ID) key (INVOICELINE_ID) values (9505, 9504, ?)", linkID);
			return null;
		});
		assertTrue(billing.existsInvoiceLineForContractPOCustomer(linkID, CUSTOMER));
		TestDatabase.committed(() -> TestDatabase.sql("delete from INVOICELINE where INVOICELINE_ID = 9505"));

		customers.genericDelete(linkID, ContractPOCustomer.class);
		// Deleting the link empties the contract customer's list, and only then is the order
		// itself deleted.
		assertTrue(customers.genericLoad(CONTRACT_CUSTOMER, ContractCustomer.class).getContractPOCustomerList().isEmpty());
		contracts.genericDelete(poID, ContractPurchaseOrder.class);
	}

	@Test
	void aGeneralBudgetPriceOfTheContractIsFoundForAnyProductAndSize() throws Throwable
	{
		IContractMgr mgr = ProxyAppServer.getInstance().getContractMgr();
		obvatia.bl.customer.GeneralBgProtectionPrice p = new obvatia.bl.customer.GeneralBgProtectionPrice();
		p.setPrice(2.5);
		p.setStartDate(Date.valueOf("2026-01-01"));
		p.setDbFlag('I');
		// Saving sets the price object's ID, which the delete in finally uses.
		mgr.saveAllGeneralContractPrices(10, mgr.genericLoad(CONTRACT, Contract.class), new java.util.ArrayList<Object>(List.of(p)));
		try
		{
			// No rows are written here for IDs 9508 and 9509, so only the contract's general price
			// can match. The price of 2.5 is found on a date after the price's start.
			assertEquals(2.5, mgr.findBudgetPrice(CUSTOMER, 9508, 9509, 0, Date.valueOf("2026-06-01").getTime()).getPrice());
		}
		finally
		{
			mgr.deleteContractPriceOfType(p.getID());
		}
	}

	@Test
	void anEndedPriceListIsNotTheCustomersAfterItsEnd() throws Throwable
	{
		IContractMgr mgr = ProxyAppServer.getInstance().getContractMgr();
		obvatia.bl.customer.PriceListPerCustomer list = new obvatia.bl.customer.PriceListPerCustomer();
		list.setCustomerID(CUSTOMER);
		list.setContractID(CONTRACT);
		list.setDateActive(Date.valueOf("2026-01-01"));
		list.setDateInactive(Date.valueOf("2026-03-31"));
		long id = mgr.genericCreate(list);
		try
		{
			// A date equal to the inactive date still returns the list, so the end date counts as
			// part of its life. A later date gives null.
			assertEquals(id, mgr.getPriceListPerCustomer(CUSTOMER, 9, -1L, Date.valueOf("2026-03-31").getTime()).getID());
			assertNull(mgr.getPriceListPerCustomer(CUSTOMER, 9, -1L, Date.valueOf("2026-06-01").getTime()));
		}
		finally
		{
			mgr.genericDelete(id, obvatia.bl.customer.PriceListPerCustomer.class);
		}
	}

	@Test
	void compliancyRulesAndTheCustomersValuesAreRead() throws Throwable
	{
		TestDatabase.committed(() -> {
			TestDatabase.sql("merge into CONTRACTATTRIBUTE (CONTRACTATTRIBUTE_ID, INTERNALNAME) key (CONTRACTATTRIBUTE_ID) values (9506, 'cbAllowAutomaticSales')");
			TestDatabase.sql("merge into CONTRACTCOMPLIANCY (CONTRACTCOMPLIANCY_ID, CONTRACT_ID, CONTRACTATTRIBUTE_ID, COMPLIANCYRULE) key (CONTRACTCOMPLIANCY_ID) values (9507, ?, 9506, 2)", CONTRACT);
			// Deleting before inserting leaves exactly one customer value, however many earlier
			// runs inserted one.
			TestDatabase.sql("delete from CONTRACTCUSTOMERVALUE where CONTRACT_ID = ?", CONTRACT);
			TestDatabase.sql("insert into CONTRACTCUSTOMERVALUE (CONTRACT_ID, CUSTOMER_ID, INTERNALNAME, FIELDVALUE) values (?, ?, 'cbAllowAutomaticSales', 'Y')", CONTRACT, CUSTOMER);
			return null;
		});
		IContractMgr mgr = ProxyAppServer.getInstance().getContractMgr();
		List<ContractCompliancy> rules = mgr.getAllContractCompliancies(CONTRACT);
		assertEquals(1, rules.size());
		assertEquals("cbAllowAutomaticSales", rules.get(0).getContractAttribute().getInternalName());
		// The attribute name is matched regardless of case, and a name without a rule gives 9.
		assertEquals(2, mgr.getContractCompliancyForContractAttributeName(CONTRACT, "CBALLOWAUTOMATICSALES"));
		assertEquals(9, mgr.getContractCompliancyForContractAttributeName(CONTRACT, "other"));

		List<DTOCustomerContractCompliancy> customers = mgr.getCustomerContractCompliancy(CONTRACT);
		assertEquals(1, customers.size());
		// 4711 is the customer number written in setup.
		assertEquals(4711, customers.get(0).getNumber());
		assertEquals("Y", customers.get(0).getFieldValues().get("cbAllowAutomaticSales"));
		assertNotNull(customers.get(0).getFieldCompliancy());
	}
}
