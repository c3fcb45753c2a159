/*
 * A purchase requisition that only passes an ID on to PersistentObject.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class PurchaseRequisition extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public PurchaseRequisition() {
	}

	public PurchaseRequisition(long id) {
		super(id);
	}
}
