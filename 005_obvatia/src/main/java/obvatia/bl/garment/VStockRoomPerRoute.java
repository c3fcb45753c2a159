/*
 * Declares no state of its own; its id constructor simply calls PersistentObject's.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class VStockRoomPerRoute extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public VStockRoomPerRoute() {
	}

	public VStockRoomPerRoute(long id) {
		super(id);
	}
}
