/*
 * Persistent delivery scan record adding no fields to PersistentObject.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

public class DeliveryScan extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public DeliveryScan() {
	}

	public DeliveryScan(long id) {
		super(id);
	}
}
