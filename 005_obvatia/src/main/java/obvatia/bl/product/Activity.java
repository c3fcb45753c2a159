/*
 * Persistent activity that carries nothing beyond its PersistentObject identity.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

public class Activity extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public Activity() {
	}

	public Activity(long id) {
		super(id);
	}
}
