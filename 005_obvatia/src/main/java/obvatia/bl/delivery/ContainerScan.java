/*
 * A persistent container scan with no fields beyond PersistentObject's.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

public class ContainerScan extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ContainerScan() {
	}

	public ContainerScan(long id) {
		super(id);
	}
}
