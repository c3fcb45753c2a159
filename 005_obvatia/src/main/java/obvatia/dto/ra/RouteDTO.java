/*
 * Serializable bean for one route control: its ID, route number, description and driving date,
 * plus the list of its stops.
 */
package obvatia.dto.ra;

import java.io.Serializable;
import java.util.List;

/**
 * One route control (a route on a driving day) with its stops.
 */
public class RouteDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private long routeControlID;
	private int routeNumber;
	private String description;
	/**
	 * Kept as a long number rather than a date object, so the sender and the receiver must agree
	 * on its unit.
	 */
	private long drivingDate;
	/**
	 * Null until set. Each StopDTO repeats routeControlID, and nothing here keeps that value in
	 * step with this route's ID.
	 */
	private List<StopDTO> stops;

	public RouteDTO() {
	}

	public long getRouteControlID() {
		return routeControlID;
	}

	public void setRouteControlID(long routeControlID) {
		this.routeControlID = routeControlID;
	}

	public int getRouteNumber() {
		return routeNumber;
	}

	public void setRouteNumber(int routeNumber) {
		this.routeNumber = routeNumber;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getDrivingDate() {
		return drivingDate;
	}

	public void setDrivingDate(long drivingDate) {
		this.drivingDate = drivingDate;
	}

	public List<StopDTO> getStops() {
		return stops;
	}

	public void setStops(List<StopDTO> stops) {
		this.stops = stops;
	}

}
