/*
 * A persistent miscellaneous charge that carries only the identity inherited from
 * PersistentObject.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class MiscellaneousCharge extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public MiscellaneousCharge() {
	}

	public MiscellaneousCharge(long id) {
		super(id);
	}
}
