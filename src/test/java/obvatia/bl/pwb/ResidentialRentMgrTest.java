/*
 * Two tests of residential rent lines through the contract manager, each starting the back end,
 * logging in and committing its rows first. The first lists customer 9003's lines with and without
 * an active-only condition and checks a line's current price and two rent-adjustment lookups; the
 * second stores two prices for one line on the same day and counts the stored price rows.
 */
package obvatia.bl.pwb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.customer.GenericPrice;
import obvatia.dal.TestDatabase;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;

import org.junit.jupiter.api.Test;

class ResidentialRentMgrTest
{
	@Test
	void rentLinesOfACustomerWithTheirPriceAndAdjustments() throws Throwable
	{
		Main.start();
		ProxyAppServer.getInstance().login("ADMIN", "admin");
		// customer 9003: one line ended in 2025, one active
		TestDatabase.committed(() -> {
			TestDatabase.sql("insert into RESIDENTIALRENT (RESIDENTIALRENT_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID) "
					+ "values (9301, 9003, 9001, 9001, 9002), (9302, 9003, 9002, 9001, 9002)");
			return TestDatabase.sql("insert into RESIDENTIALRENTPERIOD (RESIDENTIALRENT_ID, DATEACTIVE, DATEINACTIVE) values "
					+ "(9301, DATE '2025-01-01', DATE '2025-12-31'), (9302, DATE '2025-01-01', null)");
		});
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("Customer_ID", 1, 9003L, 9);
		sc.addCondition("ONLYACTIVE", 1, Boolean.TRUE, 9);
		// With ONLYACTIVE true only rent 9302, whose period has no inactive date, is listed;
		// 9301's period has ended.
		assertEquals(1, ProxyAppServer.getInstance().getContractMgr().genericGetAll(sc, ResidentialRent.class).size());
		// The condition is changed in place, so the same criteria object is reused; with false
		// both lines are listed.
		sc.getConditionForField("ONLYACTIVE").value = Boolean.FALSE;
		assertEquals(2, ProxyAppServer.getInstance().getContractMgr().genericGetAll(sc, ResidentialRent.class).size());

		// Rent 9001 is not among the rows inserted here, so it must already exist with a current
		// price of 2.5.
		ResidentialRent shirts = ProxyAppServer.getInstance().getContractMgr().genericLoad(9001, ResidentialRent.class);
		assertEquals(2.5, shirts.getCurrentPrice().getPrice());
		IPWBMgr pwb = ProxyAppServer.getInstance().getPWBMgr();
		// Changing only the second argument from 9001 to 9002 turns the answer from true to false.
		assertTrue(pwb.existsClientRentAdjustment(9001, 9001, 9001, 9002));
		assertFalse(pwb.existsClientRentAdjustment(9001, 9002, 9001, 9002));
	}

	@Test
	void aSecondPriceChangeOnOneDayReplacesThatDaysPrice() throws Throwable
	{
		Main.start();
		ProxyAppServer.getInstance().login("ADMIN", "admin");
		TestDatabase.committed(() -> TestDatabase.sql("insert into RESIDENTIALRENT (RESIDENTIALRENT_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID) "
				+ "values (9303, 9013, 9001, 9001, 9002)"));
		ResidentialRent rent = ProxyAppServer.getInstance().getContractMgr().genericLoad(9303, ResidentialRent.class);
		// Each pass sets a new GenericPrice on the same loaded rent and saves it, so both updates
		// fall on one day.
		for (double price : new double[] { 3.0, 3.5 })
		{
			rent.setCurrentPrice(new GenericPrice());
			rent.getCurrentPrice().setPrice(price);
			ProxyAppServer.getInstance().getContractMgr().genericUpdate(rent);
		}
		// Two updates leave one price row for customer 9013, and the reload gives 3.5: the second
		// price replaced the first.
		assertEquals(1L, TestDatabase.count("CUSTOMERRESIDENTIALRENTPRICE", "CUSTOMER_ID = 9013"));
		assertEquals(3.5, ProxyAppServer.getInstance().getContractMgr().genericLoad(9303, ResidentialRent.class).getCurrentPrice().getPrice());
	}
}
