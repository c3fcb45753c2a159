/*
 * Adds no fields to PersistentObject, so only its type sets it apart; it is built either with no
 * arguments or with an ID that goes to the superclass constructor.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

public class MultiReadOutscanPoolScanAndCountBatchContents extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public MultiReadOutscanPoolScanAndCountBatchContents() {
	}

	public MultiReadOutscanPoolScanAndCountBatchContents(long id) {
		super(id);
	}
}
