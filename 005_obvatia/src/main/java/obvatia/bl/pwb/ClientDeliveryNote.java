/*
 * Persistent client delivery note adding no fields to PersistentObject.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

public class ClientDeliveryNote extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ClientDeliveryNote() {
	}

	public ClientDeliveryNote(long id) {
		super(id);
	}
}
