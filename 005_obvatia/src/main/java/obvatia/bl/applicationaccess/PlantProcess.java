/*
 * Stored object with nothing beyond PersistentObject's ID, last-change data and its dbFlag.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class PlantProcess extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public PlantProcess() {
	}

	public PlantProcess(long id) {
		super(id);
	}
}
