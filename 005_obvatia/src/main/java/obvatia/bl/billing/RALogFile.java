package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class RALogFile extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public RALogFile() {
	}

	public RALogFile(long id) {
		super(id);
	}
}
