/*
 * Stored object whose only state is PersistentObject's ID, change data, dbFlag.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class PrintQueue extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public PrintQueue() {
	}

	public PrintQueue(long id) {
		super(id);
	}
}
