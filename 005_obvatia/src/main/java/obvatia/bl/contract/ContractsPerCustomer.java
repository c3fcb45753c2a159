package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

public class ContractsPerCustomer extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ContractsPerCustomer() {
	}

	public ContractsPerCustomer(long id) {
		super(id);
	}
}
