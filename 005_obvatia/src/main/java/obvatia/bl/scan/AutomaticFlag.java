/*
 * Persistent automatic flag record adding no fields to PersistentObject.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

public class AutomaticFlag extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public AutomaticFlag() {
	}

	public AutomaticFlag(long id) {
		super(id);
	}
}
