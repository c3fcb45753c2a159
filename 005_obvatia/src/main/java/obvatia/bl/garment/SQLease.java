/*
 * A persistent SQLease with only its inherited ID.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class SQLease extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public SQLease() {
	}

	public SQLease(long id) {
		super(id);
	}
}
