/*
 * Adds nothing to PersistentObject except its type; the second constructor forwards the given ID
 * to the superclass constructor.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

public class MultiReadExchangeCartSoilInscans extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public MultiReadExchangeCartSoilInscans() {
	}

	public MultiReadExchangeCartSoilInscans(long id) {
		super(id);
	}
}
