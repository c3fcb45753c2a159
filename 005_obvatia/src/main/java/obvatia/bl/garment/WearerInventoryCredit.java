/*
 * A credit on a wearer inventory, with only its inherited ID.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class WearerInventoryCredit extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public WearerInventoryCredit() {
	}

	public WearerInventoryCredit(long id) {
		super(id);
	}
}
