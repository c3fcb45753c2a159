/*
 * A location of a pick list line, with only an inherited ID.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class PickListLineLocation extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public PickListLineLocation() {
	}

	public PickListLineLocation(long id) {
		super(id);
	}
}
