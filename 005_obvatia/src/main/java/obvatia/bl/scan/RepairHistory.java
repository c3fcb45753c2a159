/*
 * A persistent type that holds nothing beyond PersistentObject; the long constructor hands its ID
 * up.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

public class RepairHistory extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public RepairHistory() {
	}

	public RepairHistory(long id) {
		super(id);
	}
}
