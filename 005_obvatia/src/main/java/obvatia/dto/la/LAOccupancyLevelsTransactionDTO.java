/*
 * A serializable pair of a department id and an int level, set and read through plain accessors.
 */
package obvatia.dto.la;

import java.io.Serializable;

/**
 * New occupancy level of a department.
 */
public class LAOccupancyLevelsTransactionDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private long departmentID;
	/**
	 * No range is enforced, so negative or very large levels are stored as given.
	 */
	private int occupationLevel;

	public LAOccupancyLevelsTransactionDTO() {
	}

	public long getDepartmentID() {
		return departmentID;
	}

	public void setDepartmentID(long departmentID) {
		this.departmentID = departmentID;
	}

	public int getOccupationLevel() {
		return occupationLevel;
	}

	public void setOccupationLevel(int occupationLevel) {
		this.occupationLevel = occupationLevel;
	}

}
