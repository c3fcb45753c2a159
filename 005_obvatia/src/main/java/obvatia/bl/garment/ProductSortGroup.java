/*
 * A product sort group that adds no fields to PersistentObject.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class ProductSortGroup extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ProductSortGroup() {
	}

	public ProductSortGroup(long id) {
		super(id);
	}
}
