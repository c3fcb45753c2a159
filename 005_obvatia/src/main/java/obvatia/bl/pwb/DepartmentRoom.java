package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

public class DepartmentRoom extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public DepartmentRoom() {
	}

	public DepartmentRoom(long id) {
		super(id);
	}
}
