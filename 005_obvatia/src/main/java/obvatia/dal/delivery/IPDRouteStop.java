package obvatia.dal.delivery;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence contract for the stops of a route's profile (ROUTESTOP).
 */
public interface IPDRouteStop extends IPersistenceDelegate<RouteStop> {

	/**
	 * The route stops of the route control's route whose customers were visited on the route
	 * control (a STOP row) and are invoiced by the business unit, each with its visit's stop ID and
	 * its customer loaded for invoicing; by stop number, or by customer number when
	 * sortByCustomer.
	 */
	ArrayList<RouteStop> getRouteStopsAtCustomersToInvoice(RouteControl routeControl, BusinessUnit businessUnit, boolean sortByCustomer)
			throws ServerArchipelException;

	/** What was delivered at the stop: rows of product ID, quantity and price per piece. */
	ArrayList<Object[]> getDeliveriesOfStop(long stopID) throws ServerArchipelException;
}
