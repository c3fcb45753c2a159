/*
 * Ties a customer to a route and to one stop of that route. The customer and the route are held as
 * object references, both null until set. The stop is held only as its numeric ID, which is 0
 * until set.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

public class RouteStop extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public RouteStop() {
	}

	public RouteStop(long id) {
		super(id);
	}

	private obvatia.bl.customer.Customer customer;

	public obvatia.bl.customer.Customer getCustomer() {
		return customer;
	}

	public void setCustomer(obvatia.bl.customer.Customer customer) {
		this.customer = customer;
	}

	private obvatia.bl.billing.Route route;

	public obvatia.bl.billing.Route getRoute() {
		return route;
	}

	public void setRoute(obvatia.bl.billing.Route route) {
		this.route = route;
	}

	/**
	 * Holds only the stop's ID, not a Stop object, so the stop has to be read separately when it
	 * is needed.
	 */
	private long stopID;

	/** The ID of the route control's stop (STOP) that visits this route stop's customer. */
	public long getStopID() {
		return stopID;
	}

	public void setStopID(long stopID) {
		this.stopID = stopID;
	}
}
