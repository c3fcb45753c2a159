/*
 * A persistent container with no fields beyond PersistentObject's.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

public class Container extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public Container() {
	}

	public Container(long id) {
		super(id);
	}
}
