/*
 * Serializable bean holding one replenishment schedule row for a customer. It is built with the
 * no-argument constructor and filled through setters, which store values as given without checks.
 */
package obvatia.dto.la;

import java.io.Serializable;

/**
 * Replenishment (stock count) schedule of a customer; the count deadline is sent only when the plant shows it.
 */
public class LAReplenishmentScheduleDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private long replenishmentScheduleID;
	private long customerID;
	private String description;
	/**
	 * Plain int; this class gives no meaning to its values and does not check their range.
	 */
	private int weekday;
	/**
	 * Kept as a String rather than a time type, so its format is whatever the filling code writes;
	 * it stays null when never set.
	 */
	private String countDeadline;

	public LAReplenishmentScheduleDTO() {
	}

	public long getReplenishmentScheduleID() {
		return replenishmentScheduleID;
	}

	public void setReplenishmentScheduleID(long replenishmentScheduleID) {
		this.replenishmentScheduleID = replenishmentScheduleID;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getWeekday() {
		return weekday;
	}

	public void setWeekday(int weekday) {
		this.weekday = weekday;
	}

	public String getCountDeadline() {
		return countDeadline;
	}

	public void setCountDeadline(String countDeadline) {
		this.countDeadline = countDeadline;
	}

}
