/*
 * A persistent delivery line with no fields of its own beyond PersistentObject's.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class StandardDeliveryLine extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public StandardDeliveryLine() {
	}

	public StandardDeliveryLine(long id) {
		super(id);
	}
}
