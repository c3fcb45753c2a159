/*
 * A persistent clean-count delivery record with no fields beyond PersistentObject's.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

public class CleanCountDelivery extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public CleanCountDelivery() {
	}

	public CleanCountDelivery(long id) {
		super(id);
	}
}
