/*
 * A packing note line that only passes an ID on to PersistentObject.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

public class PackingNoteLine extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public PackingNoteLine() {
	}

	public PackingNoteLine(long id) {
		super(id);
	}
}
