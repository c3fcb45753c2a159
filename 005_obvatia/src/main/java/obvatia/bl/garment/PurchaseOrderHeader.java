/*
 * A purchase order header with only its inherited ID and constructors.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class PurchaseOrderHeader extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public PurchaseOrderHeader() {
	}

	public PurchaseOrderHeader(long id) {
		super(id);
	}
}
