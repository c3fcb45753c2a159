/*
 * Serializable bean for one stop: its ID, owning route control, position number and customer, with
 * the customer's name carried alongside the ID.
 */
package obvatia.dto.ra;

import java.io.Serializable;

/**
 * One stop of a route control at a customer.
 */
public class StopDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private long stopID;
	/**
	 * Repeats the owning RouteDTO's ID, so a stop can be matched to its route once it is taken out
	 * of that route's list.
	 */
	private long routeControlID;
	private int stopNumber;
	private long customerID;
	/**
	 * Sent next to customerID as its own value, not looked up from it, so the two can disagree.
	 */
	private String customerName;

	public StopDTO() {
	}

	public long getStopID() {
		return stopID;
	}

	public void setStopID(long stopID) {
		this.stopID = stopID;
	}

	public long getRouteControlID() {
		return routeControlID;
	}

	public void setRouteControlID(long routeControlID) {
		this.routeControlID = routeControlID;
	}

	public int getStopNumber() {
		return stopNumber;
	}

	public void setStopNumber(int stopNumber) {
		this.stopNumber = stopNumber;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

}
