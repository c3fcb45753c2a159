/*
 * A locker that only passes an ID on to PersistentObject.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class Locker extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public Locker() {
	}

	public Locker(long id) {
		super(id);
	}
}
