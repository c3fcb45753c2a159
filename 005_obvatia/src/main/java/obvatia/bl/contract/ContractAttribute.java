package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

public class ContractAttribute extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ContractAttribute() {
	}

	public ContractAttribute(long id) {
		super(id);
	}
}
