/*
 * Persistent emblem history record adding no fields to PersistentObject.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

public class EmblemHistory extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public EmblemHistory() {
	}

	public EmblemHistory(long id) {
		super(id);
	}
}
