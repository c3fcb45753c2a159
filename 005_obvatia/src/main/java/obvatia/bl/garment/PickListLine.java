/*
 * A pick list line that only passes an ID on.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class PickListLine extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public PickListLine() {
	}

	public PickListLine(long id) {
		super(id);
	}
}
