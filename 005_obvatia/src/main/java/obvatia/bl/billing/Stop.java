/*
 * A stop on a route control: the route control it belongs to, the customer served there and the
 * stop's number.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class Stop extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public Stop() {
	}

	public Stop(long id) {
		super(id);
	}

	private obvatia.bl.billing.RouteControl routeControl;

	public obvatia.bl.billing.RouteControl getRouteControl() {
		return routeControl;
	}

	public void setRouteControl(obvatia.bl.billing.RouteControl routeControl) {
		this.routeControl = routeControl;
	}

	private obvatia.bl.customer.Customer customer;

	public obvatia.bl.customer.Customer getCustomer() {
		return customer;
	}

	public void setCustomer(obvatia.bl.customer.Customer customer) {
		this.customer = customer;
	}

	/**
	 * A plain int position; this class does not check it for range or for duplicates within a
	 * route control.
	 */
	private int stopNumber;

	public int getStopNumber() {
		return stopNumber;
	}

	public void setStopNumber(int stopNumber) {
		this.stopNumber = stopNumber;
	}
}
