package obvatia.bl.product;

import obvatia.bl.PersistentObject;

public class SupplierModel extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public SupplierModel() {
	}

	public SupplierModel(long id) {
		super(id);
	}
}
