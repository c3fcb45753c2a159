package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class Season extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public Season() {
	}

	public Season(long id) {
		super(id);
	}
}
