/*
 * Runs one route control through a soil count: reading its lines, rejecting a negative quantity,
 * saving, comparing with the previous completed count and completing it. The test starts the
 * server, logs in as ADMIN and relies on existing data for route controls 9001 and 9003. Route
 * controls are looked up again after each step, so the asserted statuses come from the server and
 * not from objects the test holds.
 */
package obvatia.bl.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.callback.CallbackObject;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class BillingMgrSoilCountTest
{
	@Test
	void soilCountIsEnteredCheckedAndCompleted() throws Exception
	{
		Main.start();
		ProxyAppServer.getInstance().login("ADMIN", "admin");
		IBillingMgr mgr = ProxyAppServer.getInstance().getBillingMgr();

		ArrayList<SoilCount> lines = mgr.getSoilCountLines(9003);
		assertEquals(2, lines.size());
		assertEquals("SHIRT", lines.get(0).getProductCode());
		assertEquals(0, lines.get(0).getQuantity());

		lines.get(0).setQuantity(-1);
		// A negative quantity makes the save fail with ServerArchipelException.
		assertThrows(ServerArchipelException.class, () -> mgr.saveSoilCount(9003, lines));
		lines.get(0).setQuantity(12);
		lines.get(1).setQuantity(20);
		mgr.saveSoilCount(9003, lines);
		assertEquals(2, route(mgr, 9003).getSoilcountstatus());

		// against the completed count of 14 Dec (10 shirts, 20 trousers)
		ArrayList<SoilCount> report = mgr.getSoilReasonability(new ArrayList<>(List.of(9003L)));
		assertEquals(10, report.get(0).getPreviousQuantity());
		// Shirts went from 10 to 12, a change of 2 on 10, which is 20 percent. Trousers stayed at
		// 20, which is 0 percent.
		assertEquals(20, report.get(0).getDeviationPercentage());
		assertEquals(0, report.get(1).getDeviationPercentage());

		// the completed route control is reported and left as it is
		CallbackObject callback = new CallbackObject("soil");
		mgr.completeSoilTicket(callback, new ArrayList<>(List.of(route(mgr, 9003), route(mgr, 9001))), "RouteCheckIn");
		assertTrue(callback.isFinished());
		assertEquals(2, callback.getUnitsDone());
		assertNotNull(callback.getErrorMessage());
		assertEquals(3, route(mgr, 9003).getSoilcountstatus());
		// Once the count is completed, it can no longer be saved.
		assertThrows(ServerArchipelException.class, () -> mgr.saveSoilCount(9003, lines));
	}

	/**
	 * Returns null when the ID is not in the list, so a later getter call on the result throws
	 * NullPointerException.
	 */
	private static RouteControl route(IBillingMgr mgr, long id) throws Exception
	{
		for (RouteControl rc : mgr.getRouteControlsForSoilCount(false))
			if (rc.getID() == id)
				return rc;
		return null;
	}
}
