/*
 * Persistent entity that adds no state of its own; the long-argument constructor passes the given
 * ID to PersistentObject.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

public class MultiReadExceptionReason extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public MultiReadExceptionReason() {
	}

	public MultiReadExceptionReason(long id) {
		super(id);
	}
}
