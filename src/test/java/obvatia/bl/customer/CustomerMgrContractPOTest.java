/*
 * Runs customer 9201's contract, purchase-order link and budget-protection calls through the
 * application server proxy against rows committed just before. Start-up and an ADMIN login come
 * first, so the contract and customer managers are taken from a logged-in proxy instance. Each
 * call is then checked against its returned objects and against row counts read straight from the
 * database, so the assertions cover stored state and not only echoed values.
 */
package obvatia.bl.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.contract.ContractPOCustomer;
import obvatia.bl.contract.ContractsPerCustomer;
import obvatia.dal.TestDatabase;
import obvatia.proxy.ProxyAppServer;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class CustomerMgrContractPOTest
{
	/**
	 * A customer's contracts, the link of a PO to a contract customer made once for the overlap of
	 * both periods, the customer's contract deleted with its links, and the budget protection
	 * inserted, updated and deleted by its flag.
	 */
	@Test
	void contractsPOLinksAndBudgetProtectionOfACustomer() throws Throwable
	{
		// The back end is started and logged in before any manager is fetched from the proxy.
		Main.start();
		ProxyAppServer.getInstance().login("ADMIN", "admin");
		// The rows are committed rather than rolled back, so they stay visible to the manager
		// calls that follow.
		TestDatabase.committed(() -> {
			TestDatabase.sql("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (9201, 9201, 'PO customer')");
			TestDatabase.sql("insert into CONTRACT (CONTRACT_ID, CODE, DESCRIPTION, CUSTOMER_ID, ENDDATE, DURATION) values (9201, 'C-9201', 'Rental', 9201, DATE '2027-12-31', 24)");
			TestDatabase.sql("insert into CONTRACTCUSTOMER (CONTRACTCUSTOMER_ID, CONTRACT_ID, CUSTOMER_ID, STARTDATE, ENDDATE) values (9201, 9201, 9201, DATE '2026-01-01', DATE '2026-12-31')");
			return TestDatabase.sql("insert into CONTRACTPURCHASEORDER (CONTRACTPURCHASEORDER_ID, CONTRACT_ID, PURCHASEORDERNUMBER, STARTDATE, EXPIRATIONDATE) "
					+ "values (9201, 9201, 'PO-9201', DATE '2026-04-01', DATE '2027-03-31')");
		});
		// The listing gives the contract customer's end date, not the contract's later one, as the
		// assertion on getEndDate shows.
		ArrayList<ContractsPerCustomer> contracts = ProxyAppServer.getInstance().getContractMgr().getAllContractsPerCustomers(9201);
		assertEquals(1, contracts.size());
		assertEquals("C-9201", contracts.get(0).getCode());
		assertEquals(java.sql.Date.valueOf("2026-12-31"), contracts.get(0).getEndDate());

		ICustomerMgr mgr = ProxyAppServer.getInstance().getCustomerMgr();
		// Before the first update no link exists, so the load returns null.
		assertNull(mgr.loadContractPOCustomer(9201, 9201));
		mgr.updateContractPOCustomer(9201, 9201);
		// The second identical update adds no row: the count just below stays at 1.
		mgr.updateContractPOCustomer(9201, 9201);
		assertEquals(1L, TestDatabase.count("CONTRACTPOCUSTOMER", "CONTRACTCUSTOMER_ID = 9201"));
		ContractPOCustomer link = (ContractPOCustomer) mgr.loadContractPOCustomer(9201, 9201);
		assertEquals(9201, link.getID());
		assertEquals("PO-9201", link.getPurchaseOrderNumber());
		// The link's period is the overlap: it starts at the purchase order's start, which is
		// later than the contract customer's, and it ends at the contract customer's end, which is
		// earlier than the order's expiration.
		assertEquals(java.sql.Date.valueOf("2026-04-01"), link.getStartDateContractPOCustomer());
		assertEquals(java.sql.Date.valueOf("2026-12-31"), link.getEndDateContractPOCustomer());
		// Deleting contract customer 9201 also removes its purchase-order link, as the count of
		// CONTRACTPOCUSTOMER rows then shows 0.
		ProxyAppServer.getInstance().getContractMgr().genericDelete(9201, ContractsPerCustomer.class);
		assertEquals(0, ProxyAppServer.getInstance().getContractMgr().getAllContractsPerCustomers(9201).size());
		assertEquals(0L, TestDatabase.count("CONTRACTPOCUSTOMER", "CONTRACTCUSTOMER_ID = 9201"));

		CustomerBudgetProtection bp = new CustomerBudgetProtection();
		bp.setGarmentLoss(true);
		// Flag 'I' makes the store call insert; the returned object carries the new ID, so bp is
		// replaced by it.
		bp.setDbFlag('I');
		bp = mgr.storeCustomerBudgetProtection(9201, bp);
		assertTrue(bp.getID() > 0 && bp.isGarmentLoss());
		bp.setMaterialMaintenacePercentage(12.5);
		// 'U' updates the same row; the reload through loadCustomerWithStatus shows the stored
		// value, not just the returned object.
		bp.setDbFlag('U');
		assertEquals(12.5, mgr.storeCustomerBudgetProtection(9201, bp).getMaterialMaintenacePercentage());
		assertEquals(12.5, mgr.loadCustomerWithStatus(9201).getCustomerBudgetProtection().getMaterialMaintenacePercentage());
		// With 'D' the row is deleted, the store returns null and the reloaded customer has no
		// budget protection.
		bp.setDbFlag('D');
		assertNull(mgr.storeCustomerBudgetProtection(9201, bp));
		assertNull(mgr.loadCustomerWithStatus(9201).getCustomerBudgetProtection());
	}
}
