/*
 * Declares a persistent type with no fields of its own; its ID constructor passes the ID to
 * PersistentObject.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

public class OutOfCirculationHistory extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public OutOfCirculationHistory() {
	}

	public OutOfCirculationHistory(long id) {
		super(id);
	}
}
