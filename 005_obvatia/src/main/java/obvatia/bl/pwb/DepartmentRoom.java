/*
 * Room within a customer Department. For a resident, the row helper reads roomNumber as the room
 * cell and the department's number as the department cell, with null for any missing link.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

public class DepartmentRoom extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public DepartmentRoom() {
	}

	public DepartmentRoom(long id) {
		super(id);
	}

	private obvatia.bl.customer.Department department;

	public obvatia.bl.customer.Department getDepartment() {
		return department;
	}

	public void setDepartment(obvatia.bl.customer.Department department) {
		this.department = department;
	}

	private String roomNumber;

	public String getRoomNumber() {
		return roomNumber;
	}

	public void setRoomNumber(String roomNumber) {
		this.roomNumber = roomNumber;
	}
}
