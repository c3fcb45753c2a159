/*
 * A pick list that adds nothing to PersistentObject.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class PickList extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public PickList() {
	}

	public PickList(long id) {
		super(id);
	}
}
