/*
 * A serializable bean describing one point with its ids, code, description and an occupancy
 * number, filled and read through plain accessors.
 */
package obvatia.dto.la;

import java.io.Serializable;

/**
 * Consumption point (distribution point) of a customer.
 */
public class LAConsumptionPointDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private long consumptionPointID;
	/**
	 * The customer and department ids are stored independently and are not checked to agree with
	 * each other.
	 */
	private long customerID;
	private long departmentID;
	private String code;
	private String description;
	/**
	 * An int that LAOccupancyLevelsTransactionDTO also carries, as occupationLevel per department;
	 * this class does not derive one value from the other.
	 */
	private int occupancy;

	public LAConsumptionPointDTO() {
	}

	public long getConsumptionPointID() {
		return consumptionPointID;
	}

	public void setConsumptionPointID(long consumptionPointID) {
		this.consumptionPointID = consumptionPointID;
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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getOccupancy() {
		return occupancy;
	}

	public void setOccupancy(int occupancy) {
		this.occupancy = occupancy;
	}

}
