package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

public class ClientSRCTableRowHelper extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ClientSRCTableRowHelper() {
	}

	public ClientSRCTableRowHelper(long id) {
		super(id);
	}
}
