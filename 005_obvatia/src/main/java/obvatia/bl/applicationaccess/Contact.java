/*
 * Stored object carrying only what PersistentObject gives: ID, change data, dbFlag.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class Contact extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public Contact() {
	}

	public Contact(long id) {
		super(id);
	}
}
