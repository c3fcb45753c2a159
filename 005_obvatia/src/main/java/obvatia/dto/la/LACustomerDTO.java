/*
 * Same shape as GACustomerDTO plus one boolean flag; the accessors store and return values without
 * checks.
 */
package obvatia.dto.la;

import java.io.Serializable;

/**
 * Customer of a web user, sent to the Linen Assistant.
 */
public class LACustomerDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private long customerID;
	private long number;
	private String name;
	/**
	 * An int, so only whole-hour offsets fit.
	 */
	private int timeZoneHrsDiff;
	/**
	 * Defaults to false, so a customer whose setter is never called reads as not using stock
	 * rotation.
	 */
	private boolean stockRotation;

	public LACustomerDTO() {
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public long getNumber() {
		return number;
	}

	public void setNumber(long number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTimeZoneHrsDiff() {
		return timeZoneHrsDiff;
	}

	public void setTimeZoneHrsDiff(int timeZoneHrsDiff) {
		this.timeZoneHrsDiff = timeZoneHrsDiff;
	}

	public boolean isStockRotation() {
		return stockRotation;
	}

	public void setStockRotation(boolean stockRotation) {
		this.stockRotation = stockRotation;
	}

}
