/*
 * A contract product's order-delivery entity, adding no fields to PersistentObject.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

public class ContractProductOrderDelivery extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ContractProductOrderDelivery() {
	}

	public ContractProductOrderDelivery(long id) {
		super(id);
	}
}
