/*
 * Persistent entity with no fields of its own; it can be built empty or with an ID given to
 * PersistentObject.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

public class MultiReadExchangeCartCleanReturn extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public MultiReadExchangeCartCleanReturn() {
	}

	public MultiReadExchangeCartCleanReturn(long id) {
		super(id);
	}
}
