/*
 * A persistent delivery signature that holds only the identity inherited from PersistentObject,
 * with no fields of its own.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class DeliverySignature extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public DeliverySignature() {
	}

	public DeliverySignature(long id) {
		super(id);
	}
}
