/*
 * Client living in a DepartmentRoom, with a deceased date. In the search row a resident keeps its
 * positive ID and shows the room and the room's department number.
 */
package obvatia.bl.pwb;

public class ClientResident extends Client {
	private static final long serialVersionUID = 1L;

	public ClientResident() {
	}

	public ClientResident(long id) {
		super(id);
	}

	private obvatia.bl.pwb.DepartmentRoom departmentRoom;

	public obvatia.bl.pwb.DepartmentRoom getDepartmentRoom() {
		return departmentRoom;
	}

	public void setDepartmentRoom(obvatia.bl.pwb.DepartmentRoom departmentRoom) {
		this.departmentRoom = departmentRoom;
	}

	/**
	 * Fills the deceased-date cell of the search row; private persons get null there.
	 */
	private java.sql.Date deceseadDate;

	public java.sql.Date getDeceseadDate() {
		return deceseadDate;
	}

	public void setDeceseadDate(java.sql.Date deceseadDate) {
		this.deceseadDate = deceseadDate;
	}
}
