package obvatia.bl.product;

import obvatia.bl.PersistentObject;

public class AggSupplierProduct extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public AggSupplierProduct() {
	}

	public AggSupplierProduct(long id) {
		super(id);
	}
}
