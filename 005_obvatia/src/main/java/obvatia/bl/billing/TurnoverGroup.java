/*
 * A persistent billing type that declares no fields or methods of its own.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class TurnoverGroup extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public TurnoverGroup() {
	}

	public TurnoverGroup(long id) {
		super(id);
	}
}
