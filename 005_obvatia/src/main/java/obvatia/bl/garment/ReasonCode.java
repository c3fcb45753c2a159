/*
 * A reason code with only an inherited ID.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class ReasonCode extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ReasonCode() {
	}

	public ReasonCode(long id) {
		super(id);
	}
}
