package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

public class Employee extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public Employee() {
	}

	public Employee(long id) {
		super(id);
	}
}
