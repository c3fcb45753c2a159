/*
 * A contract product entity with no fields beyond those inherited from PersistentObject.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

public class ContractProductPLPC extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ContractProductPLPC() {
	}

	public ContractProductPLPC(long id) {
		super(id);
	}
}
