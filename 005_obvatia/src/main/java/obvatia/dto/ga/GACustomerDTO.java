/*
 * A plain serializable bean in which each field has a getter and a setter with no checks, and the
 * primitive fields read 0 until set.
 */
package obvatia.dto.ga;

import java.io.Serializable;

/**
 * Customer of a web user, sent to the Garment Assistant.
 */
public class GACustomerDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private long customerID;
	private long number;
	private String name;
	/**
	 * Held as an int, so only whole hours fit; a 30-minute part, as in +5:30, cannot be stored.
	 */
	private int timeZoneHrsDiff;

	public GACustomerDTO() {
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

}
