/*
 * Persistent issue history record adding no fields to PersistentObject.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

public class IssueHistory extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public IssueHistory() {
	}

	public IssueHistory(long id) {
		super(id);
	}
}
