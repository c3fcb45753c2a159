/*
 * Persistent client delivery note line adding no fields to PersistentObject.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

public class ClientDeliveryNoteLine extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ClientDeliveryNoteLine() {
	}

	public ClientDeliveryNoteLine(long id) {
		super(id);
	}
}
