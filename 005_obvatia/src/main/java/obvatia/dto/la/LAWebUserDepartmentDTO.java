/*
 * Serializable row naming one department a web user may see, tied to one customer through
 * customerID and filled through setters.
 */
package obvatia.dto.la;

import java.io.Serializable;

/**
 * A department (consumption point group) a web user may see for one customer.
 */
public class LAWebUserDepartmentDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private long customerID;
	/**
	 * ID and number are separate long fields; setting one never changes the other.
	 */
	private long departmentID;
	/**
	 * Primitive long, so an unset number reads as 0.
	 */
	private long departmentNumber;
	private String description;

	public LAWebUserDepartmentDTO() {
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public long getDepartmentID() {
		return departmentID;
	}

	public void setDepartmentID(long departmentID) {
		this.departmentID = departmentID;
	}

	public long getDepartmentNumber() {
		return departmentNumber;
	}

	public void setDepartmentNumber(long departmentNumber) {
		this.departmentNumber = departmentNumber;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
