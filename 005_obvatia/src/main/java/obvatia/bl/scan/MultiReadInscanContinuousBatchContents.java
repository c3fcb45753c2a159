/*
 * Carries no data beyond what PersistentObject holds; one constructor leaves it empty and the
 * other forwards a given ID to the superclass.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

public class MultiReadInscanContinuousBatchContents extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public MultiReadInscanContinuousBatchContents() {
	}

	public MultiReadInscanContinuousBatchContents(long id) {
		super(id);
	}
}
