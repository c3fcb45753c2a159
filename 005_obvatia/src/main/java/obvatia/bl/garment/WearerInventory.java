/*
 * A wearer inventory record that only passes an ID on.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class WearerInventory extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public WearerInventory() {
	}

	public WearerInventory(long id) {
		super(id);
	}
}
