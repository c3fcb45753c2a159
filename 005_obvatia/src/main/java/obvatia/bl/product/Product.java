package obvatia.bl.product;

import obvatia.bl.PersistentObject;

public class Product extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public Product() {
	}

	public Product(long id) {
		super(id);
	}
}
