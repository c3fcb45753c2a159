/*
 * A persistent route with a number and a description; BillingMgr labels a route control in its
 * progress messages by this routeNumber followed by the driving date.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class Route extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public Route() {
	}

	public Route(long id) {
		super(id);
	}

	private int routeNumber;

	public int getRouteNumber() {
		return routeNumber;
	}

	public void setRouteNumber(int routeNumber) {
		this.routeNumber = routeNumber;
	}

	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
