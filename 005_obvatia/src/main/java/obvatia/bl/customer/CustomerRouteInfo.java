/*
 * A persistent record holding one free-text route description, which is null until set and not
 * checked or trimmed.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class CustomerRouteInfo extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public CustomerRouteInfo() {
	}

	public CustomerRouteInfo(long id) {
		super(id);
	}

	private String routeDescription;

	public String getRouteDescription() {
		return routeDescription;
	}

	public void setRouteDescription(String routeDescription) {
		this.routeDescription = routeDescription;
	}
}
