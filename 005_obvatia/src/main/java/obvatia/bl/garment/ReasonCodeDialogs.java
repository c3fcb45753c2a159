/*
 * A persistent ReasonCodeDialogs record with no fields of its own.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class ReasonCodeDialogs extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ReasonCodeDialogs() {
	}

	public ReasonCodeDialogs(long id) {
		super(id);
	}
}
