/*
 * A mobile device record with no fields of its own.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class MobileDevice extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public MobileDevice() {
	}

	public MobileDevice(long id) {
		super(id);
	}
}
