/*
 * Persistent entity adding no fields to PersistentObject; it is built either empty or with an ID
 * passed to the superclass.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

public class MultiReadOutscanBatchContentsLine extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public MultiReadOutscanBatchContentsLine() {
	}

	public MultiReadOutscanBatchContentsLine(long id) {
		super(id);
	}
}
