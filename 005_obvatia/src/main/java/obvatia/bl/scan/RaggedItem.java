/*
 * Adds no fields to PersistentObject and is built either empty or with an ID.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

public class RaggedItem extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public RaggedItem() {
	}

	public RaggedItem(long id) {
		super(id);
	}
}
