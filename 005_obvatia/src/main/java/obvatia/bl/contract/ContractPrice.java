/*
 * A contract price entity with no fields of its own beyond those of PersistentObject.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

public class ContractPrice extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ContractPrice() {
	}

	public ContractPrice(long id) {
		super(id);
	}
}
