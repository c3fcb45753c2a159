/*
 * A competitor entry; ContractMgr loads them with empty criteria for combo position 6.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

public class Competitor extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public Competitor() {
	}

	public Competitor(long id) {
		super(id);
	}
}
