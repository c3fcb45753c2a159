/*
 * Persistent type with no fields beyond PersistentObject's, created either empty or with an ID
 * handed to the superclass.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

public class MultiReadExceptionReasonInfo extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public MultiReadExceptionReasonInfo() {
	}

	public MultiReadExceptionReasonInfo(long id) {
		super(id);
	}
}
