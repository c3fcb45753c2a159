/*
 * A persistent consignment note with no fields beyond PersistentObject's.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

public class ConsignmentNote extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ConsignmentNote() {
	}

	public ConsignmentNote(long id) {
		super(id);
	}
}
