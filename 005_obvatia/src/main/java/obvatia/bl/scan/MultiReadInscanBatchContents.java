/*
 * Persistent type without fields of its own; its constructors build it empty or pass an ID to
 * PersistentObject.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

public class MultiReadInscanBatchContents extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public MultiReadInscanBatchContents() {
	}

	public MultiReadInscanBatchContents(long id) {
		super(id);
	}
}
