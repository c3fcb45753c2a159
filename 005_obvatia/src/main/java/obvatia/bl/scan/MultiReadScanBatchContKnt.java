/*
 * Persistent type with no fields of its own, built empty or with an ID given to PersistentObject.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

public class MultiReadScanBatchContKnt extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public MultiReadScanBatchContKnt() {
	}

	public MultiReadScanBatchContKnt(long id) {
		super(id);
	}
}
