/*
 * A persistent delivery variation record with no fields beyond PersistentObject's.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

public class DeliveryVariations extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public DeliveryVariations() {
	}

	public DeliveryVariations(long id) {
		super(id);
	}
}
