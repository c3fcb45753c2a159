/*
 * A detail of a purchase order line, adding no fields to PersistentObject.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class PurchaseOrderLineDetail extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public PurchaseOrderLineDetail() {
	}

	public PurchaseOrderLineDetail(long id) {
		super(id);
	}
}
