/*
 * A persistent object with no fields of its own beyond what PersistentObject holds.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class GenericDiscount extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public GenericDiscount() {
	}

	public GenericDiscount(long id) {
		super(id);
	}
}
