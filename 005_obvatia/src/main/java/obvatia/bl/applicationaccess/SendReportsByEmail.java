/*
 * Stored object with no fields of its own, holding a nested stored type that likewise adds
 * nothing.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class SendReportsByEmail extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public SendReportsByEmail() {
	}

	public SendReportsByEmail(long id) {
		super(id);
	}

	/** An object whose reports are sent by e-mail. */
	public static class POEmailEntity extends PersistentObject {
		private static final long serialVersionUID = 1L;

		public POEmailEntity() {
		}

		public POEmailEntity(long id) {
			super(id);
		}
	}
}
