package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class UniqueIdConfiguration extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public UniqueIdConfiguration() {
	}

	public UniqueIdConfiguration(long id) {
		super(id);
	}
}
