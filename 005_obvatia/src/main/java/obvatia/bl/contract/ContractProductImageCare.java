/*
 * A contract product's image-care entity, with no fields beyond PersistentObject's own.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

public class ContractProductImageCare extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ContractProductImageCare() {
	}

	public ContractProductImageCare(long id) {
		super(id);
	}
}
