package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

public class ClientResident extends PersistentObject {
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
}
