/*
 * Stored object with nothing beyond its base ID, change data and dbFlag.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class ApplicationServer extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ApplicationServer() {
	}

	public ApplicationServer(long id) {
		super(id);
	}
}
