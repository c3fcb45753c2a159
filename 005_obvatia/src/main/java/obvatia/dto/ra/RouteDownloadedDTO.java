/*
 * Serializable bean that carries only the ID of a route control the device has downloaded.
 */
package obvatia.dto.ra;

import java.io.Serializable;

/**
 * A route control the device has downloaded.
 */
public class RouteDownloadedDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive long, so an unset value reads as 0.
	 */
	private long routeControlID;

	public RouteDownloadedDTO() {
	}

	public long getRouteControlID() {
		return routeControlID;
	}

	public void setRouteControlID(long routeControlID) {
		this.routeControlID = routeControlID;
	}

}
