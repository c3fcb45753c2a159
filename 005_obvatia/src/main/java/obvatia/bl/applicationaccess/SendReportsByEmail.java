package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class SendReportsByEmail extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public SendReportsByEmail() {
	}

	public SendReportsByEmail(long id) {
		super(id);
	}
}
