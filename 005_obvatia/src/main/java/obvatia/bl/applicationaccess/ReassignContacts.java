/*
 * Stored object without own state; equal to another only when both IDs match.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class ReassignContacts extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ReassignContacts() {
	}

	public ReassignContacts(long id) {
		super(id);
	}
}
