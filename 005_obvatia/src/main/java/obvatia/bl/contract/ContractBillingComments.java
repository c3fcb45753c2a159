/*
 * A persistent contract type with no fields of its own, only its two constructors.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

public class ContractBillingComments extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ContractBillingComments() {
	}

	public ContractBillingComments(long id) {
		super(id);
	}
}
