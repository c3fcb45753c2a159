/*
 * A persistent log file record with no fields beyond PersistentObject's.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

public class LALogFile extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public LALogFile() {
	}

	public LALogFile(long id) {
		super(id);
	}
}
