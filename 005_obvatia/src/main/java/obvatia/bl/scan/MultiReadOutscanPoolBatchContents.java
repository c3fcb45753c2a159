/*
 * Persistent type that declares no state of its own; the constructors create it empty or with a
 * long ID for PersistentObject.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

public class MultiReadOutscanPoolBatchContents extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public MultiReadOutscanPoolBatchContents() {
	}

	public MultiReadOutscanPoolBatchContents(long id) {
		super(id);
	}
}
