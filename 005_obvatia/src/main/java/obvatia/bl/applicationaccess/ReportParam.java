package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class ReportParam extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ReportParam() {
	}

	public ReportParam(long id) {
		super(id);
	}
}
