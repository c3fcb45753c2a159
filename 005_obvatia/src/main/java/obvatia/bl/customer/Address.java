package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class Address extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public Address() {
	}

	public Address(long id) {
		super(id);
	}
}
