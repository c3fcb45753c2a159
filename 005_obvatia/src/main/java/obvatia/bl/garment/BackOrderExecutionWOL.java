/*
 * A persistent BackOrderExecutionWOL with only its inherited ID and two constructors.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class BackOrderExecutionWOL extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public BackOrderExecutionWOL() {
	}

	public BackOrderExecutionWOL(long id) {
		super(id);
	}
}
