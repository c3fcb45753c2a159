/*
 * Stored object with no own fields; it holds only PersistentObject's ID, change data and dbFlag.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class DTODBDatabaseConsistencyCheck extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public DTODBDatabaseConsistencyCheck() {
	}

	public DTODBDatabaseConsistencyCheck(long id) {
		super(id);
	}
}
