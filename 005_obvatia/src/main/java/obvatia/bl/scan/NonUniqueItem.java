/*
 * Declares a persistent type that adds no fields of its own to PersistentObject.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

public class NonUniqueItem extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public NonUniqueItem() {
	}

	public NonUniqueItem(long id) {
		super(id);
	}
}
