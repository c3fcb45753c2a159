/*
 * A contract attribute known by its internal name, which ContractMgr compares without regard to
 * case when it looks up a compliancy rule.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

public class ContractAttribute extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ContractAttribute() {
	}

	public ContractAttribute(long id) {
		super(id);
	}

	private String internalName;

	public String getInternalName() {
		return internalName;
	}

	public void setInternalName(String internalName) {
		this.internalName = internalName;
	}
}
