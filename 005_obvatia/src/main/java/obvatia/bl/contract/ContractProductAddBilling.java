/*
 * A contract product's additional-billing entity, adding no fields to PersistentObject.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

public class ContractProductAddBilling extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ContractProductAddBilling() {
	}

	public ContractProductAddBilling(long id) {
		super(id);
	}
}
