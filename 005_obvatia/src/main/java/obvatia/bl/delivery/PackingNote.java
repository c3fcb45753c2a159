/*
 * A packing note that adds no fields of its own to PersistentObject.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

public class PackingNote extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public PackingNote() {
	}

	public PackingNote(long id) {
		super(id);
	}
}
