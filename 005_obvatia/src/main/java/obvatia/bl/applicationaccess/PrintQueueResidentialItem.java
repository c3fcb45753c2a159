/*
 * Stored object that adds no fields; equality follows PersistentObject, same class and ID.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class PrintQueueResidentialItem extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public PrintQueueResidentialItem() {
	}

	public PrintQueueResidentialItem(long id) {
		super(id);
	}
}
