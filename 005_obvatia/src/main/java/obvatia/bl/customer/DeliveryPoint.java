package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class DeliveryPoint extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public DeliveryPoint() {
	}

	public DeliveryPoint(long id) {
		super(id);
	}
}
