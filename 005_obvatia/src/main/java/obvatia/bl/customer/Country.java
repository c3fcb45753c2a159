/*
 * A persistent country entity that adds no fields or behavior to its base.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class Country extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public Country() {
	}

	public Country(long id) {
		super(id);
	}
}
