/*
 * A work order that adds nothing to PersistentObject.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class WorkOrder extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public WorkOrder() {
	}

	public WorkOrder(long id) {
		super(id);
	}
}
