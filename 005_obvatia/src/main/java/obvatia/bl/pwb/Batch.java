/*
 * Persistent batch record adding no fields to PersistentObject.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

public class Batch extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public Batch() {
	}

	public Batch(long id) {
		super(id);
	}
}
