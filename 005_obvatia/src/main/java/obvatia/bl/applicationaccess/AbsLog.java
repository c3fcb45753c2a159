/*
 * Stored object that adds nothing to PersistentObject's ID, change data and dbFlag.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class AbsLog extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public AbsLog() {
	}

	public AbsLog(long id) {
		super(id);
	}
}
