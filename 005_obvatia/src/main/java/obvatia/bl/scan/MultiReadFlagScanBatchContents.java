/*
 * Persistent entity that keeps no state of its own, created empty or with a long ID passed to
 * PersistentObject.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

public class MultiReadFlagScanBatchContents extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public MultiReadFlagScanBatchContents() {
	}

	public MultiReadFlagScanBatchContents(long id) {
		super(id);
	}
}
