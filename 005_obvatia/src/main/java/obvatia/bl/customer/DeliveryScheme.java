/*
 * A persistent record type that adds no fields or behavior to its base.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class DeliveryScheme extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public DeliveryScheme() {
	}

	public DeliveryScheme(long id) {
		super(id);
	}
}
