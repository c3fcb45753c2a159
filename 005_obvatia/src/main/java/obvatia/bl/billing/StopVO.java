/*
 * Another persistent billing type with no fields beyond PersistentObject's.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class StopVO extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public StopVO() {
	}

	public StopVO(long id) {
		super(id);
	}
}
