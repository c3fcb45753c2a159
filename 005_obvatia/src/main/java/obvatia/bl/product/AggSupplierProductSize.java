package obvatia.bl.product;

import obvatia.bl.PersistentObject;

public class AggSupplierProductSize extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public AggSupplierProductSize() {
	}

	public AggSupplierProductSize(long id) {
		super(id);
	}
}
