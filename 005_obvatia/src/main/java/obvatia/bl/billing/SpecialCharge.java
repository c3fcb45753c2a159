/*
 * A persistent billing type that adds no fields to PersistentObject, only its serial version and
 * constructors.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class SpecialCharge extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public SpecialCharge() {
	}

	public SpecialCharge(long id) {
		super(id);
	}
}
