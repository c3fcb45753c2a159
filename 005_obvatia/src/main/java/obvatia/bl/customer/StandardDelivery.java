/*
 * A persistent delivery record with no fields of its own beyond PersistentObject's.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class StandardDelivery extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public StandardDelivery() {
	}

	public StandardDelivery(long id) {
		super(id);
	}
}
