package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class Customer extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public Customer() {
	}

	public Customer(long id) {
		super(id);
	}
}
