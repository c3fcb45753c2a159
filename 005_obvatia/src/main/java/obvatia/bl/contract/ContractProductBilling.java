/*
 * A contract product's billing entity, with no fields beyond those of PersistentObject.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

public class ContractProductBilling extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ContractProductBilling() {
	}

	public ContractProductBilling(long id) {
		super(id);
	}
}
