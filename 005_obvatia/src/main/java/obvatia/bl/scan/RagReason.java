/*
 * A persistent type with no state of its own; the ID constructor defers to PersistentObject.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

public class RagReason extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public RagReason() {
	}

	public RagReason(long id) {
		super(id);
	}
}
