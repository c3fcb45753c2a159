/*
 * A persistent delivery stop record with no fields of its own beyond those of PersistentObject.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class TemporaryDeliveryStop extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public TemporaryDeliveryStop() {
	}

	public TemporaryDeliveryStop(long id) {
		super(id);
	}
}
