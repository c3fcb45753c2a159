/*
 * A line of a contract purchase order, with no fields beyond PersistentObject's own.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

public class ContractPurchaseOrderLine extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ContractPurchaseOrderLine() {
	}

	public ContractPurchaseOrderLine(long id) {
		super(id);
	}
}
