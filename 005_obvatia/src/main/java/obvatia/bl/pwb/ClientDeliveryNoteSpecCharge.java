/*
 * ClientDeliveryNoteSpecCharge record adding no fields to PersistentObject.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

public class ClientDeliveryNoteSpecCharge extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ClientDeliveryNoteSpecCharge() {
	}

	public ClientDeliveryNoteSpecCharge(long id) {
		super(id);
	}
}
