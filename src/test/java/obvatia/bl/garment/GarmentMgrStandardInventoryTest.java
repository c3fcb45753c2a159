/*
 * Checks that raising a wearer function's standard inventory reaches the wearers' own inventories
 * and their work orders. Committed rows give function 9101 a standard of 2 pieces of product 9002
 * and three wearers holding 2, 2 and 1. The garment manager is queried for matching wearer
 * inventories, updated with the old quantity, and asked for proposals and free-of-charge work
 * orders, whose stored rows are then counted.
 */
package obvatia.bl.garment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.dal.TestDatabase;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;

import org.junit.jupiter.api.Test;

class GarmentMgrStandardInventoryTest
{
	@Test
	void raisedStandardInventoryFollowsToTheWearersAndTheirWorkOrders() throws Throwable
	{
		Main.start();
		ProxyAppServer.getInstance().login("ADMIN", "admin");
		// function 9101 of customer 9001: 2 trousers in use; wearers with 2, 2 and 1 (their own)
		TestDatabase.committed(() -> {
			TestDatabase.sql("insert into WEARERFUNCTION (WEARERFUNCTION_ID, CUSTOMER_ID, CODE) values (9101, 9001, 'MNT')");
			TestDatabase.sql("insert into STANDARDINVENTORY (STANDARDINVENTORY_ID, WEARERFUNCTION_ID, PRODUCT_ID, PUTINUSE, CHANGESPERWEEK) values (9101, 9101, 9002, 2, 1)");
			TestDatabase.sql("insert into WEARER (WEARER_ID, CUSTOMER_ID, WEARERNUMBER, WEARERFUNCTION_ID) values (91011, 9001, 11, 9101), (91012, 9001, 12, 9101), (91013, 9001, 13, 9101)");
			TestDatabase.sql("insert into WEARERPRODUCTINVENTORY (WEARERPRODUCTINVENTORY_ID, WEARER_ID, PRODUCT_ID, MAXINVENTORY, INCIRCULATION) values "
					+ "(91011, 91011, 9002, 2, 2), (91012, 91012, 9002, 2, 2), (91013, 91013, 9002, 1, 1)");
			return null;
		});
		IGarmentMgr mgr = ProxyAppServer.getInstance().getGarmentMgr();
		// True for quantity 2, held by wearers 91011 and 91012; false for 4, which no wearer holds
		// yet.
		assertTrue(mgr.existsWearerInventoryForWearerFunction(9101, 9002, 2));
		assertFalse(mgr.existsWearerInventoryForWearerFunction(9101, 9002, 4));

		StandardInventory si = mgr.genericLoad(9101, StandardInventory.class);
		assertEquals("TROUSERS", si.getProduct().getCode());
		si.setPutInUse(4);
		// The second argument passes the old standard, 2, alongside the raised value 4 already set
		// on si.
		mgr.updateStandardInventoryAndWearerInventories(si, 2);
		assertEquals(4, mgr.genericLoad(9101, StandardInventory.class).getPutInUse());

		// only the wearers that had the old standard follow it
		assertEquals(2, mgr.getWorkOrderProposal(9101, 9002).size());
		// The first proposal's third element is 2, the same as the raise from 2 to 4; wearer
		// 91013, who held 1, gets no proposal.
		assertEquals(2, mgr.getWorkOrderProposal(9101, 9002).get(0)[2]);
		// Two work orders are generated, and both are found stored with quantity 2 and
		// FREEOFCHARGE 'Y'.
		assertEquals(2, mgr.generateWorkOrders(9101, 9002, true));
		assertEquals(2L, TestDatabase.count("WORKORDER", "PRODUCT_ID = 9002 and QUANTITY = 2 and FREEOFCHARGE = 'Y'"));

		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("WEARERFUNCTION_ID", SelectionCriteria.EQUAL, 9101L, SelectionCriteria.AND);
		// Filtering on function 9101 finds one standard inventory row, so the update changed row
		// 9101 in place and added none.
		assertEquals(1, mgr.genericGetAll(sc, StandardInventory.class).size());
	}
}
