/*
 * A persistent delivery history record with no fields beyond PersistentObject's.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

public class DeliveryHistory extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public DeliveryHistory() {
	}

	public DeliveryHistory(long id) {
		super(id);
	}
}
